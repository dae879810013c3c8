/*
 * Each kind maps the applied value through one of three static calls, with the stored operand as
 * the first argument and the applied value as the second.
 */
package com.google.android.material.color.utilities;

import java.util.function.Function;

public final class DynamicColorFunction implements Function {
    public final int kind;
    public final Object operand;

    public DynamicColorFunction(Object obj, int i) {
        this.kind = i;
        this.operand = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        Object obj2 = this.operand;
        // Kinds 0 and 1 expect a DynamicScheme argument, and any other kind expects an Hct with a
        // TemperatureCache operand; a mismatch throws ClassCastException.
        switch (i) {
            case 0:
                return DynamicColor.b((TonalPalette) obj2, (DynamicScheme) obj);
            case 1:
                return DynamicColor.a((Hct) obj2, (DynamicScheme) obj);
            default:
                return TemperatureCache.a((TemperatureCache) obj2, (Hct) obj);
        }
    }
}
