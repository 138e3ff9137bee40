package com.cymetro.wankasportwristlet.util;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;

/**
 * The weight unit chosen in the settings, kept in the default preferences.
 */
public class WeightUnit {

    private static final String KEY_WEIGHT_UNIT = "weight_unit";

    public enum Unit {
        KG(R.id.rb_unit_kg), LB(R.id.rb_unit_lb);

        private final int id;

        Unit(int id) {
            this.id = id;
        }

        /**
         * The id of this unit's radio button in the settings screen.
         */
        public int getId() {
            return id;
        }
    }

    public static Unit getUnit() {
        return Unit.valueOf(App.getDefaultPref().getString(KEY_WEIGHT_UNIT, Unit.KG.name()));
    }

    public static void setUnit(Unit unit) {
        App.getDefaultPref().edit().putString(KEY_WEIGHT_UNIT, unit.name()).apply();
    }
}
