// Stand-in for the Bonita 4 client's entry point: every API it hands out is the one in-memory engine.
package org.ow2.bonita.util;

import org.ow2.bonita.facade.runtime.Engine;

public final class AccessorUtil {
    private static final Engine ENGINE = new Engine();

    public static Engine getQueryDefinitionAPI() { return ENGINE; }
    public static Engine getQueryRuntimeAPI() { return ENGINE; }
    public static Engine getRuntimeAPI() { return ENGINE; }
}
