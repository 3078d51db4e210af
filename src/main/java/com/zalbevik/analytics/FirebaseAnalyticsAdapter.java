/*
 * Wraps Firebase Analytics to send the app's named events, each built as a Bundle of parameters
 * and passed through logEvent. It covers onboarding, login, sign-up, article-view and share
 * events. The article and share events identify content by a league number plus the article id,
 * and the article event also adds a sport name. Each adapter gets its Firebase instance once, from
 * the given context.
 */
package com.zalbevik.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalbevik.enumeration.League;

public class FirebaseAnalyticsAdapter {

   private FirebaseAnalytics firebaseAnalytics;

   public FirebaseAnalyticsAdapter(Context context) {
      this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
   }

   void logEvent(String event, Bundle bundle) {
      this.firebaseAnalytics.logEvent(event, bundle);
   }

   public void logOnboardingEvent(Integer leagueCount, Integer teamCount, Integer notificationSetting) {
      Bundle bundle = new Bundle();
      bundle.putInt("sports", leagueCount);
      bundle.putInt("teams", teamCount);
      // Maps the setting 2, 1, 0 to "all", "teams", "none"; any other value sends the empty
      // string. The switch unboxes the Integer, so null throws NullPointerException.
      String notificationString = "";
      switch (notificationSetting) {
         case 2:
            notificationString = "all";
            break;
         case 1:
            notificationString = "teams";
            break;
         case 0:
            notificationString = "none";
            break;
      }
      bundle.putString("notifications", notificationString);
      this.logEvent("onboarding", bundle);
   }

   public void logLoginEvent(Boolean success) {
      Bundle bundle = new Bundle();
      // Both login and sign-up report email as the method.
      bundle.putString("method", "email");
      bundle.putBoolean("success", success);

      this.logEvent("login", bundle);
   }

   public void logSignupEvent(Boolean success) {
      Bundle bundle = new Bundle();
      bundle.putString("method", "email");
      bundle.putBoolean("success", success);

      this.logEvent("sign_up", bundle);
   }

   public void logArticleViewEvent(String articleTitle, League sport, int articleID) {
      Bundle bundle = new Bundle();
      bundle.putString("name", articleTitle);
      // content_id is "<league number>-<article id>": NFL article 42 gives "1-42".
      bundle.putString("content_id", String.valueOf(getIdForLeague(sport)) + "-" + String.valueOf(articleID));
      bundle.putString("sport", getSportForLeague(sport));

      this.logEvent("article_view", bundle);
   }

   /**
    * Fixed numbers used in content ids; a league outside the four gives -1.
    */
   private int getIdForLeague(League league) {
      switch (league) {
         case MLB:
            return 0;
         case NFL:
            return 1;
         case NBA:
            return 2;
         case NHL:
            return 3;
         default:
            return -1;
      }
   }

   /**
    * A league outside the four gives an empty sport.
    */
   private String getSportForLeague(League league) {
      String sport;
      switch (league) {
         case MLB:
            sport = "baseball";
            break;
         case NFL:
            sport = "football";
            break;
         case NBA:
            sport = "basketball";
            break;
         case NHL:
            sport = "hockey";
            break;
         default:
            sport = "";
            break;
      }

      return sport;
   }

   public void logShareEvent(League sport, int articleID, String service) {
      Bundle bundle = new Bundle();
      bundle.putString("content_id", String.valueOf(getIdForLeague(sport)) + "-" + String.valueOf(articleID));
      bundle.putString("method", service);

      logEvent("share", bundle);
   }
}
