/*
 * One class serves four callback interfaces, and the kind fixed at construction decides which
 * static factory the Bundle method calls and which method accept calls. The other two methods
 * ignore kind and delegate to static helpers.
 */
package com.applovin.impl;

import android.os.Bundle;

public final class SwitchDispatcher implements com.applovin.impl.o2.a_2, com.applovin.impl.q4, wa.a_2, ve.a_2 {
    public final int kind;

    public SwitchDispatcher(int i) {
        this.kind = i;
    }

    @Override // com.applovin.impl.o2.a_2
    public com.applovin.impl.o2 a(Bundle bundle) {
        // Kinds 0 to 6 and 12 each go to their own factory; any other value, such as 7, 9 or -1,
        // falls through to z7.c.
        switch (this.kind) {
            case 0:
                return sd.b(bundle);
            case 1:
                return sd.d.b(bundle);
            case 2:
                return sd.f.b(bundle);
            case 3:
                return com.applovin.impl.u.b(bundle);
            case 4:
                return com.applovin.impl.u.a_2.b(bundle);
            case 5:
                return ud.b(bundle);
            case 6:
                return uo.c(bundle);
            case 12:
                return xq.b(bundle);
            default:
                return z7.c(bundle);
        }
    }

    @Override // com.applovin.impl.q4
    public void accept(Object obj) {
        // Kind 7 calls c, kind 8 calls b, and every other kind calls a; the argument must be a
        // z6.a_2 or the cast throws ClassCastException.
        switch (this.kind) {
            case 7:
                ((com.applovin.impl.z6.a_2) obj).c();
                return;
            case 8:
                ((com.applovin.impl.z6.a_2) obj).b();
                return;
            default:
                ((com.applovin.impl.z6.a_2) obj).a();
                return;
        }
    }

    @Override
    public Object a(Object obj) {
        // Works the same for every kind; the argument must be a Long or null.
        return xe.b((Long) obj);
    }

    @Override
    public boolean a(int i, int i2, int i3, int i4, int i5) {
        return wa.c(i, i2, i3, i4, i5);
    }
}
