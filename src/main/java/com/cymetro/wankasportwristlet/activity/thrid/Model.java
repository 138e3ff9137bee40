/*
 * Holds one entry's title, image and button resource ids with its reminder text, which is given
 * directly or looked up from a string resource id.
 */
package com.cymetro.wankasportwristlet.activity.thrid;

import com.cymetro.wankasportwristlet.App;

class Model {

    public Model(int titleId, int imgId, int remindStrId, int btnStrId) {
        // The reminder text is looked up once, at construction, through the application instance.
        this(titleId, imgId, App.getInstance().getText(remindStrId), btnStrId);
    }

    public Model(int titleId, int imgId, CharSequence remindText, int btnStrId) {
        this.btnStrId = btnStrId;
        this.remindText = remindText;
        this.imgId = imgId;
        this.titleId = titleId;
    }

    int titleId;
    CharSequence remindText;
    int btnStrId;
    int imgId;
}
