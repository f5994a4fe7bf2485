/*
 * Declares a final class with no fields or methods, so nothing in it runs.
 */
package com.meltera.cademoapplication.andserver.plugin.generator;

public final class PluginGenerator {
}
