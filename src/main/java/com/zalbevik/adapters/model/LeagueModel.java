/*
 * Mutable holder for one league entry: a display name, an enabled flag, a list position and an
 * optional League. The League constructor uses the league's toString as the name, while the
 * name-only constructor leaves the League null. The position is 0 until setPosition is called.
 */
package com.zalbevik.adapters.model;

import com.zalbevik.enumeration.League;

public class LeagueModel {
   private int mPosition;
   private String mLeagueName;
   private boolean mEnabled;
   private League mLeague;

   public LeagueModel(String leagueName, boolean enabled) {
      mEnabled = enabled;
      mLeagueName = leagueName;
   }

   public LeagueModel(League league, boolean enabled) {
      this(league.toString(), enabled);
      mLeague = league;
   }

   public String getLeagueName() {
      return mLeagueName;
   }

   public int getPosition() {
      return mPosition;
   }

   public void setPosition(int position) {
      mPosition = position;
   }

   public boolean isEnabled() {
      return mEnabled;
   }

   public void setEnabled(boolean enabled) {
      mEnabled = enabled;
   }

   public League getLeague() {
      return mLeague;
   }

   public void setLeague(League league) {
      mLeague = league;
   }
}
