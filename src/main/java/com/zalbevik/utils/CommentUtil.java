package com.zalbevik.utils;

import com.zalbevik.network.model.Comment;
import com.zalbevik.network.model.Post;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentUtil {

    /**
     * The post's own comment list is passed through, so it is changed in place.
     */
    public static ArrayList<Comment> processComments(Post post) {
        return processComments(post.getComments());
    }

    /**
     * The input list is changed. Top-level comments are removed from it, and it is reversed. Any
     * comment whose parent is never found is still in it afterwards and is left out of the result.
     * Top-level comments are those with parent 0.
     */
    public static ArrayList<Comment> processComments(List<Comment> comments) {
        // Sorts the comments list so that each comment is followed by its children

        ArrayList<Comment> localComments = new ArrayList<>();
        ArrayList<Comment> redundantComments = new ArrayList<>();

        // Gets top level comments first, setting depth to 0
        for(int i = 0; i < comments.size(); i++) {
            Comment comment = comments.get(i);
            if(comment.getParent() == 0) {
                comment.setCommentDepth(0);
                comment.setChildCount(0);
                localComments.add(comment);
                redundantComments.add(comment);
            }
        }

        // Will remove any top level comments in comments object
        if(redundantComments.size() > 0) {
            comments.removeAll(redundantComments);
            redundantComments.clear();
        }

        // Reverses the remaining sub-level comments
        Collections.reverse(comments);

        int commentDepth = 0; // Base depth for finding and organizing comments
        int maxCommentDepth = 20; // Max number of passes over the sub-level comments
        // The loop runs at most 21 passes, with commentDepth going from 1 to 21. It also stops as
        // soon as every sub-level comment has been placed.
        while(comments.size() > 0 && commentDepth <= maxCommentDepth) {
            commentDepth++;
            // Nested loop iterates trough sublevel comments and compares them to local, organized comments
            for (int i = 0; i < comments.size(); i++) {
                Comment subComment = comments.get(i);
                // Nested loop checks that lists are organized and adds it to redundant list
                for (int j = 0;  j < localComments.size(); j++) {
                    Comment localComment = localComments.get(j);
                    // The count is reset just before it is incremented. So the insert index is
                    // always j + 1, the slot right after the parent.
                    localComment.setChildCount(0);
                    if (localComment.getId().equals(subComment.getParent())) {
                        // Sets the info for amount of kids, depth for padding
                        localComment.setChildCount(localComment.getChildCount() + 1);
                        // A reply sits one level deeper than the comment it answers.
                        subComment.setCommentDepth(localComment.getCommentDepth() + 1);
                        try {
                            localComments.add(localComment.getChildCount() + j, subComment);
                        }catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                            localComments.add((localComment.getChildCount() + j) - 1, subComment);
                        }
                        // Adds into redundant list since already added to comments list
                        redundantComments.add(subComment);
                    }
                }

            }
            // Placed comments are removed after the pass rather than inside it. Removing them
            // mid-pass would shift the indices the loop over comments is using.
            if(redundantComments.size() > 0) {
                comments.removeAll(redundantComments);
                redundantComments.clear();
            }
        }

        return localComments;
    }
}
