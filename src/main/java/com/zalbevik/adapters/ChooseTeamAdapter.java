/*
 * Lists the given categories in a ListView, one check box each, and remembers which ones are
 * ticked. Ticks are stored in a separate list rather than on the categories. getSelectedCategories
 * turns that list back into list order.
 */
package com.zalbevik.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalbevik.R;
import com.zalbevik.network.model.Category;

import java.util.ArrayList;

/**
 * The teams of the chosen leagues, each with a check box.
 */
public class ChooseTeamAdapter extends BaseAdapter {

    private final ArrayList<Category> mCategories;
    /**
     * Lookups use Category.equals, and the Category class shown declares none, so a tick only
     * matches the same object instance.
     */
    private final ArrayList<Category> mSelectedCategories = new ArrayList<>();

    public ChooseTeamAdapter(ArrayList<Category> categories) {
        mCategories = categories;
    }

    /**
     * The ticked teams in list order.
     */
    public ArrayList<Category> getSelectedCategories() {
        // Walks mCategories rather than the tick list, so the result follows list order and not
        // tick order; for example ticking C and then A gives [A, C].
        ArrayList<Category> selected = new ArrayList<>();
        for (Category category : mCategories) {
            if (mSelectedCategories.contains(category)) {
                selected.add(category);
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public Category getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; otherwise inflates a new check box.
        CheckBox checkBox = (CheckBox) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_team, parent, false));
        final Category category = getItem(position);
        // Detaches the listener before setChecked, so restoring a recycled row's state does not
        // add or remove a category.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(category.getTitle());
        checkBox.setChecked(mSelectedCategories.contains(category));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // This only fires on a real change, so a category is added once per tick and
                    // taken out again when it is unticked.
                    mSelectedCategories.add(category);
                } else {
                    mSelectedCategories.remove(category);
                }
            }
        });
        return checkBox;
    }
}
