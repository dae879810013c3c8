// Stand-in for Calldorado's CalldoradoApplication (caller-ID SDK, not served here): one shared
// object holding the legislation-dialog listener, the client config and the colours.
package com.calldorado;

import android.content.Context;
import android.graphics.Color;

public class CalldoradoApplication {
    private static CalldoradoApplication instance;

    /** Gets the result of the USA legislation dialog. */
    public Calldorado.USALegislationDialogResult r;

    public final Configs b = new Configs();

    private final ColorCustomization colors = new ColorCustomization();

    public static synchronized CalldoradoApplication s(Context context) {
        if (instance == null) {
            instance = new CalldoradoApplication();
        }
        return instance;
    }

    public ColorCustomization k() {
        return colors;
    }

    public static class Configs {
        private final ClientConfig clientConfig = new ClientConfig();

        public ClientConfig a() {
            return clientConfig;
        }
    }

    public static class ClientConfig {
        /** False: the search field takes all its colours from the one base colour. */
        public boolean l() {
            return false;
        }
    }

    /** The colours Calldorado's screens are drawn with. */
    public static class ColorCustomization {
        /** Stroke colour. */
        public int d() {
            return Color.GRAY;
        }

        /** Fill colour. */
        public int q(boolean z) {
            return Color.WHITE;
        }

        /** Text colour. */
        public int n() {
            return Color.BLACK;
        }

        /** Base colour. */
        public int i() {
            return Color.BLACK;
        }
    }
}
