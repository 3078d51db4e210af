/*
 * Opens ArticleActivity on the second post of the MLB feed served by the test server, then drives
 * its comment area. It checks threaded display, login gating, posting, replying, blank-input
 * refusal and server errors. Most tests call server().reset(null) first, go through
 * openYankeesPost, and load comments with viewComments. They then check both the screen and what
 * the server stored, through server().comments("mlb", 1002).
 * threadingKeepsRepliesUnderParentsOneLevelDeeper skips the UI and checks
 * CommentUtil.processComments directly. Login state lives in the shared Preferences, which tests
 * set to build each situation.
 */
package com.zalbevik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.zalbevik.database.AppFeed;
import com.zalbevik.enumeration.League;
import com.zalbevik.module.GraphHolder;
import com.zalbevik.network.NetworkClient;
import com.zalbevik.network.model.Comment;
import com.zalbevik.network.model.Post;
import com.zalbevik.stubserver.StubServer;
import com.zalbevik.ui.ArticleActivity;
import com.zalbevik.utils.CommentUtil;
import com.zalbevik.utils.GsonUtils;
import com.zalbevik.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zalbevik.TestSupport.dialog;
import static com.zalbevik.TestSupport.dialogText;
import static com.zalbevik.TestSupport.logIn;
import static com.zalbevik.TestSupport.logInAs;
import static com.zalbevik.TestSupport.register;
import static com.zalbevik.TestSupport.server;
import static com.zalbevik.TestSupport.texts;
import static com.zalbevik.TestSupport.waitFor;
import static com.zalbevik.TestSupport.waitForTasks;
import static com.zalbevik.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Comments on an article: view threaded, post, reply, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    // The server first: it points the app's NetworkClient at itself before that class loads.
    private final StubServer stub = server();
    /**
     * Used by openYankeesPost to fetch the feed directly, so the test holds the same Post object
     * the app would pass.
     */
    private final NetworkClient client = GraphHolder.getInstance().get(NetworkClient.class);
    private final Preferences prefs = GraphHolder.getInstance().get(Preferences.class);

    @Test
    public void viewCommentsLogInAndPost() throws Exception {
        // Resetting first clears comments from earlier tests, so the counts of 3 and 4 below hold.
        server().reset(null);
        View page = openYankeesPost();
        List<View> rows = viewComments(page);
        assertTrue(head(rows.get(0)).startsWith("bronxfan22 said "));
        assertTrue(head(rows.get(1)).startsWith("dugoutdweller replied "));
        assertTrue(head(rows.get(2)).startsWith("pinstripes4life said "));
        // indent reads the row's left margin, so a reply must sit further right than its parent,
        // and the next top-level comment level with the first.
        assertTrue(indent(rows.get(1)) > indent(rows.get(0)));
        assertEquals(indent(rows.get(0)), indent(rows.get(2)));

        // register only creates the server account. The user is still logged out, so Add a comment
        // asks for login first.
        register("casey", "pw1");
        withText(page, "Add a comment").performClick();
        assertEquals("You must be logged in to comment.", dialogText());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        logIn("casey", "pw1");
        // logIn fills the login dialog that the positive button opened. The toast confirms login
        // before the comment box is checked.
        waitFor(() -> "Logged in as casey".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(View.VISIBLE, page.findViewById(R.id.new_comment_layout).getVisibility());
        ((EditText) page.findViewById(R.id.new_comment_edittext)).setText("Nice post");
        page.findViewById(R.id.new_comment_submit_button).performClick();
        waitFor(() -> "Thanks! Your comment was submitted.".equals(dialogText()));
        // Index 3 is the fourth stored comment, the one just sent, after the three that were
        // already there.
        Map<String, Object> posted = server().comments("mlb", 1002).get(3);
        assertEquals("casey", posted.get("name"));
        assertEquals("Nice post", posted.get("content"));

        // A refresh reloads the post, so the comment count label goes from 3 to 4.
        pullToRefresh(page);
        waitFor(() -> withText(page, "View comments (4)") != null);
    }

    @Test
    public void replyGoesUnderItsComment() throws Exception {
        server().reset(null);
        logInAs("casey", "pw1");
        View page = openYankeesPost();
        View first = viewComments(page).get(0);
        withText(first, "Reply").performClick();
        ((EditText) first.findViewById(R.id.comment_reply_edittext)).setText("Good point");
        first.findViewById(R.id.comment_reply_submit_button).performClick();
        waitFor(() -> "Thanks! Your comment was submitted.".equals(dialogText()));
        Map<String, Object> reply = server().comments("mlb", 1002).get(3);
        // The stored reply must record the tapped comment, 9001, as its parent.
        assertEquals(9001, reply.get("parent"));

        pullToRefresh(page);
        waitFor(() -> withText(page, "View comments (4)") != null);
        List<View> rows = viewComments(page);
        assertEquals(4, rows.size());
        assertTrue(head(rows.get(2)).startsWith("casey replied "));
        assertEquals("Good point", ((TextView) rows.get(2).findViewById(R.id.comment_content)).getText().toString());
        // The new reply lands right after the first comment's existing reply and at the same
        // depth, one level under the first comment.
        assertEquals(indent(rows.get(1)), indent(rows.get(2)));
        assertTrue(indent(rows.get(2)) > indent(rows.get(0)));
    }

    @Test
    public void emptyOrBlankCommentIsRefusedAndNothingSent() throws Exception {
        server().reset(null);
        logInAs("casey", "pw1");
        View page = openYankeesPost();
        View first = viewComments(page).get(0);
        withText(page, "Add a comment").performClick();
        // Both empty and all-space text are tried, in the new-comment box and the reply box.
        // ShadowToast.reset clears the last toast between checks, so each assertion sees the toast
        // from its own tap.
        for (String text : new String[] {"", "   "}) {
            ((EditText) page.findViewById(R.id.new_comment_edittext)).setText(text);
            page.findViewById(R.id.new_comment_submit_button).performClick();
            assertEquals("Please write a comment first.", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            withText(first, "Reply").performClick();
            ((EditText) first.findViewById(R.id.comment_reply_edittext)).setText(text);
            first.findViewById(R.id.comment_reply_submit_button).performClick();
            assertEquals("Please write a comment first.", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // Any submission still running gets to finish before counting, so a count of 3 shows
        // nothing reached the server.
        waitForTasks();
        assertEquals(3, server().comments("mlb", 1002).size());
    }

    @Test
    public void commentTheServerRejectsShowsItsError() throws Exception {
        server().reset(null);
        logInAs("casey", "pw1");
        // A verified account with a token the server rejects lets the submit go out, and the
        // server's error message comes back in a dialog.
        prefs.setAuthToken("expired-cookie");
        prefs.setAccountVerified("casey");
        View page = openYankeesPost();
        withText(page, "Add a comment").performClick();
        ((EditText) page.findViewById(R.id.new_comment_edittext)).setText("Nice post");
        page.findViewById(R.id.new_comment_submit_button).performClick();
        waitFor(() -> "Invalid cookie. Please log in again.".equals(dialogText()));
        assertEquals(3, server().comments("mlb", 1002).size());

        // The site is down: the wait ends with an error.
        server().setDown("mlb", true);
        ((EditText) page.findViewById(R.id.new_comment_edittext)).setText("Nice post");
        page.findViewById(R.id.new_comment_submit_button).performClick();
        MaterialDialog submitting = dialog();
        waitFor(() -> !submitting.isShowing());
        assertEquals("Your comment could not be submitted. Please try again.", dialogText());
    }

    @Test
    public void commentsOfAPostTheSiteNoLongerHasShowNone() throws Exception {
        server().reset(null);
        View page = openYankeesPost();
        // Replacing the server data with HomeFeedsTest.seed(1, null) means the open post no longer
        // exists. Loading comments must then show no toast and hide the load row.
        server().reset(HomeFeedsTest.seed(1, null));
        viewComments(page);
        waitForTasks();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.load_comment_layout).getVisibility());
    }

    @Test
    public void loggedOutUserIsAskedToLogInFirst() throws Exception {
        server().reset(null);
        View page = openYankeesPost();
        View first = viewComments(page).get(0);
        withText(first, "Reply").performClick();
        assertEquals("You must be logged in to comment.", dialogText());
        // The negative button just dismisses. A second tap and the positive button open the login
        // dialog, shown by its "Forgot password?" text, while the reply box stays visible.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        withText(first, "Reply").performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Forgot password?"));
        assertTrue(first.findViewById(R.id.comment_reply_edittext).isShown());

        // A registered user with no cookie yet is logged in with the stored name on the first tap.
        register("casey", "pw1");
        // With a stored username and password but no token, the tap logs in silently and stores a
        // token.
        prefs.setUsername("casey");
        prefs.setPassword("pw1");
        withText(page, "Add a comment").performClick();
        waitFor(() -> "Logged in as casey".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prefs.getAuthToken() != null);
    }

    @Test
    public void threadingKeepsRepliesUnderParentsOneLevelDeeper() {
        // Worked example: a and c are roots, b and e are replies to a, d replies to b, and f
        // replies to d. Depth-first order with siblings in input order gives a0 b1 d2 f3 e1 c0.
        String json = "[{id:1,parent:0,name:a},{id:2,parent:1,name:b},{id:3,parent:0,name:c},"
                + "{id:4,parent:2,name:d},{id:5,parent:1,name:e},{id:6,parent:4,name:f}]";
        List<Comment> comments = GsonUtils.getGson().fromJson(json, new TypeToken<ArrayList<Comment>>() { }.getType());
        StringBuilder shown = new StringBuilder();
        for (Comment c : CommentUtil.processComments(comments)) {
            shown.append(c.getName()).append(c.getCommentDepth()).append(' ');
        }
        assertEquals("a0 b1 d2 f3 e1 c0 ", shown.toString());
    }

    // ---- helpers ----

    private View openYankeesPost() throws Exception {
        AppFeed feed = new AppFeed(null, League.MLB);
        // Fetches page 1 with 8 posts per page through the app's own client. Its second post goes
        // into the bundle ArticleActivity reads: feed, preLoadedPosts, postPosition 1 and
        // feedSize.
        List<Post> posts = client.getFeed(feed, 1, 8).body().getPosts();
        Bundle bundle = new Bundle();
        bundle.putParcelable("feed", feed);
        bundle.putParcelable("preLoadedPosts", posts.get(1));
        bundle.putInt("postPosition", 1);
        bundle.putInt("feedSize", posts.size());
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("bundle", bundle)).setup().get();
        ViewPager pager = activity.findViewById(R.id.article_pager);
        // The page for position 1 has tag "1". Waiting for "View comments (3)" means both the page
        // and its comment count have loaded.
        waitFor(() -> pager.findViewWithTag("1") != null && withText(pager.findViewWithTag("1"), "View comments (3)") != null);
        return pager.findViewWithTag("1");
    }

    private static List<View> viewComments(View page) {
        ViewGroup list = page.findViewById(R.id.comment_list_layout);
        View progress = page.findViewById(R.id.load_comment_progress);
        // Tapping the load row starts the fetch, and the progress view going GONE marks its end.
        // The rows are then the list's children, in display order.
        page.findViewById(R.id.load_comment_layout).performClick();
        waitFor(() -> progress.getVisibility() == View.GONE);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String head(View row) {
        return ((TextView) row.findViewById(R.id.comment_time_user)).getText().toString();
    }

    private static int indent(View row) {
        // Assumes each comment row sits in a LinearLayout, whose left margin carries its thread
        // depth.
        return ((LinearLayout.LayoutParams) row.getLayoutParams()).leftMargin;
    }

    private static void pullToRefresh(View page) throws Exception {
        SwipeRefreshLayout swipe = page.findViewById(R.id.article_view);
        // setRefreshing does not call the refresh listener, so the listener is read from the
        // private mListener field and called directly, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
