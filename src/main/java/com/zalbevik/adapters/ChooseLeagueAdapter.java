/*
 * Feeds a RecyclerView with one check box per League constant. Each row is backed by a LeagueModel
 * that the toggle writes into directly. A caller reads the choices afterwards by walking
 * getLeagueList and checking isEnabled on each model.
 */
package com.zalbevik.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevik.R;
import com.zalbevik.adapters.model.LeagueModel;
import com.zalbevik.enumeration.League;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per league, each with a toggle; every league starts off.
 */
public class ChooseLeagueAdapter extends RecyclerView.Adapter<ChooseLeagueAdapter.LeagueHolder> {

    private final List<LeagueModel> mLeagueList = new ArrayList<>();

    /**
     * Models are added in League.values() order, and each gets its ordinal as position, so a
     * model's position equals its list index.
     */
    public ChooseLeagueAdapter() {
        for (League league : League.values()) {
            LeagueModel model = new LeagueModel(league, false);
            model.setPosition(league.ordinal());
            mLeagueList.add(model);
        }
    }

    /**
     * Returns the live list, not a copy, so the caller sees toggles made after this call.
     */
    public List<LeagueModel> getLeagueList() {
        return mLeagueList;
    }

    @Override
    public LeagueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeagueHolder((CheckBox) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_league, parent, false));
    }

    @Override
    public void onBindViewHolder(LeagueHolder holder, int position) {
        final LeagueModel model = mLeagueList.get(position);
        // Clears the old listener first, because a recycled holder still has the previous row's
        // listener, and setChecked would otherwise write this row's state into that other model.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setText(model.getLeagueName());
        holder.toggle.setChecked(model.isEnabled());
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                model.setEnabled(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLeagueList.size();
    }

    static class LeagueHolder extends RecyclerView.ViewHolder {
        final CheckBox toggle;

        LeagueHolder(CheckBox toggle) {
            super(toggle);
            this.toggle = toggle;
        }
    }
}
