/*
 * Builds the fixed list of quick help messages offered for selection, where each entry holds a
 * localized text, a selected flag and a type. getLocalHelpContentArr reads six strings from
 * resources and wraps each through the getHelpContentModel factory, with all entries marked
 * selected.
 */
package com.drararia.traveltoxinjiang.help.model;

import android.content.Context;

import com.drararia.traveltoxinjiang.R;

import java.util.ArrayList;

public class HelpContentModel {
    public String content;
    public Boolean isSelect;
    public int type;

    /**
     * Package-private factory that stores its arguments as given, so a null isSelect stays null in
     * the model.
     */
    static HelpContentModel getHelpContentModel(String message, Boolean isSelect, int type) {
        HelpContentModel model = new HelpContentModel();
        model.content = message;
        model.isSelect = isSelect;
        model.type = type;
        return model;
    }

    public static ArrayList<HelpContentModel> getLocalHelpContentArr(Context context) {
        ArrayList<HelpContentModel> helpModelArrayList = new ArrayList<>();
        helpModelArrayList.add(getHelpContentModel(context.getResources().getString(R.string.send_good), true, 0));
        helpModelArrayList.add(getHelpContentModel(context.getResources().getString(R.string.send_save), true, 0));
        helpModelArrayList.add(getHelpContentModel(context.getResources().getString(R.string.send_i_am_here), true, 0));
        helpModelArrayList.add(getHelpContentModel(context.getResources().getString(R.string.send_need_doctor), true, 0));
        helpModelArrayList.add(getHelpContentModel(context.getResources().getString(R.string.send_lost), true, 0));
        // Only this last entry uses type 1, the custom-message slot, while the five preset
        // messages before it are type 0.
        helpModelArrayList.add(getHelpContentModel(context.getResources().getString(R.string.send_custom), true, 1));
        return helpModelArrayList;
    }
}
