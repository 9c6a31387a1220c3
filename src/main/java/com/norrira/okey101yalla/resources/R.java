package com.norrira.okey101yalla.resources;

public final class R {

    public static final class drawable {
        public static final int ic_stat_grid_on = 2131165325;

        private drawable() {
        }
    }

    private R() {
    }
}
