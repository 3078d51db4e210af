package com.zalbevik.network.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Class for Post details
 *
 */
public class Post implements Serializable, Parcelable {

    private Integer id;
    private String type;
    private String slug;
    private String url;
    private String status;
    private String title;
    private String titlePlain;
    private String content;
    private String excerpt;
    private Date date;
    private Date modified;
    private ArrayList<Category> categories;
    private Author author;
    private ArrayList<Comment> comments;
    private ImageList thumbnailImages;
    private ArrayList<TaxonomyTeam> taxonomyTeams;

    private boolean titleIsHidden;
    private float feedTitleOffset;
    private boolean isRatingPrompt;
    private int commentCount;

    /**
     * New Post with no attachments
     */
    public Post(Integer id, String type, String slug, String url, String status, String title, String titlePlain, String content, String excerpt,
                Date date, Date modified, ArrayList<Category> categories, Author author, ArrayList<Comment> comments, ArrayList<TaxonomyTeam> taxonomy) {
        this.id = id;
        this.type = type;
        this.slug = slug;
        this.url = url;
        this.status = status;
        this.title = title;
        this.titlePlain = titlePlain;
        this.content = content;
        this.excerpt = excerpt;
        this.date = date;
        this.modified = modified;
        this.categories = categories;
        this.author = author;
        this.comments = comments;
        // Left null here; the two longer constructors overwrite it after delegating.
        this.thumbnailImages = null;
        this.taxonomyTeams = taxonomy;
        this.isRatingPrompt = false;
    }

    /**
     * New Post without Attachments
     *
     * @param id          - Id of post
     * @param type        - Type of Post
     * @param slug        - Slug of Post
     * @param url         - URL of Post
     * @param status      - Status of response
     * @param title       - Title of Post
     * @param titlePlain  - Plain title of post
     * @param content     - Full content of article
     * @param excerpt     - Excerpt of article
     * @param date        - Date article was created
     * @param modified    - Date article was last modified
     * @param categories  - Categories article is under
     * @param author      - Author of article
     * @param comments    - Comments on article
     * @param thumbImages - Thumbnail images for Post
     * @param taxonomy    - Taxonomy of Post
     */
    public Post(Integer id, String type, String slug, String url, String status, String title, String titlePlain, String content, String excerpt,
                Date date, Date modified, ArrayList<Category> categories, Author author, ArrayList<Comment> comments, ImageList thumbImages, ArrayList<TaxonomyTeam> taxonomy) {
        this(id, type, slug, url, status, title, titlePlain, content, excerpt,
                date, modified, categories, author, comments, taxonomy);
        this.thumbnailImages = thumbImages;
    }

    /**
     * New post with Attachments
     *
     * @param id          - Id of post
     * @param type        - Type of Post
     * @param slug        - Slug of Post
     * @param url         - URL of Post
     * @param status      - Status of response
     * @param title       - Title of Post
     * @param titlePlain  - Plain title of post
     * @param content     - Full content of article
     * @param excerpt     - Excerpt of article
     * @param date        - Date article was created
     * @param modified    - Date article was last modified
     * @param categories  - Categories article is under
     * @param author      - Author of article
     * @param comments    - Comments on article
     * @param attachments - Attachments for article
     */
    public Post(Integer id, String type, String slug, String url, String status, String title, String titlePlain, String content, String excerpt,
                Date date, Date modified, ArrayList<Category> categories, Author author, ArrayList<Comment> comments, ArrayList<Image> attachments, ArrayList<TaxonomyTeam> taxonomy) {
        this(id, type, slug, url, status, title, titlePlain, content, excerpt,
                date, modified, categories, author, comments, taxonomy);
        // The ImageList constructor ignores the attachments, so every image size in the result is
        // null.
        this.thumbnailImages = new ImageList(attachments);
    }

    /**
     * Carries only the rating-prompt flag; every other field stays null, false or zero, so
     * getTitle returns an empty string.
     */
    public Post(boolean isRatingPrompt) {
        this.isRatingPrompt = isRatingPrompt;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        // Decodes HTML entities and drops tags on every call; a null title gives an empty string
        // rather than null.
        return title != null ? Html.fromHtml(title).toString() : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public Date getDate() {
        return date;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public Author getAuthor() {
        return author;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public void setThumbnailImages(ImageList thumbnailImages) {
        this.thumbnailImages = thumbnailImages;
    }

    public ImageList getThumbnailImages() {
        return thumbnailImages;
    }

    public float getFeedTitleOffset() {
        return feedTitleOffset;
    }

    public void setFeedTitleOffset(float feedTitleOffset) {
        this.feedTitleOffset = feedTitleOffset;
    }

    public boolean isRatingPrompt() {
        return isRatingPrompt;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here must match the read order in Post(Parcel) exactly; a new field has
        // to be added at the same position in both. writeValue records the type, so a null id
        // survives the round trip.
        parcel.writeValue(id);
        parcel.writeString(type);
        parcel.writeString(slug);
        parcel.writeString(url);
        parcel.writeString(status);
        parcel.writeString(title);
        parcel.writeString(titlePlain);
        parcel.writeString(content);
        parcel.writeString(excerpt);
        // -1 marks a null date. A real date of exactly -1 ms, one millisecond before the epoch,
        // would come back as null.
        parcel.writeLong(date != null ? date.getTime() : -1);
        parcel.writeLong(modified != null ? modified.getTime() : -1);
        // These go through Java serialization, so the lists and their elements must be
        // Serializable; null is written and read back as null.
        parcel.writeSerializable(categories);
        parcel.writeSerializable(author);
        parcel.writeSerializable(comments);
        parcel.writeSerializable(thumbnailImages);
        parcel.writeSerializable(taxonomyTeams);
        // Each boolean takes one byte: 1 for true, 0 for false.
        parcel.writeByte((byte) (titleIsHidden ? 1 : 0));
        parcel.writeFloat(feedTitleOffset);
        parcel.writeByte((byte) (isRatingPrompt ? 1 : 0));
        parcel.writeInt(commentCount);
    }

    /**
     * Parcelable requires this static field to rebuild Posts from a Parcel.
     */
    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel parcel) {
            return new Post(parcel);
        }

        @Override
        public Post[] newArray(int size) {
            // Slots in the new array start out null.
            return new Post[size];
        }
    };

    private Post(Parcel p) {
        // readValue returns null when a null id was written.
        this.id = (Integer) p.readValue(Integer.class.getClassLoader());
        this.type = p.readString();
        this.slug = p.readString();
        this.url = p.readString();
        this.status = p.readString();
        this.title = p.readString();
        this.titlePlain = p.readString();
        this.content = p.readString();
        this.excerpt = p.readString();

        long dateMillis = p.readLong();
        // Reverses the -1 sentinel written for a null date.
        this.date = dateMillis == -1 ? null : new Date(dateMillis);

        long modifyMillis = p.readLong();
        this.modified = modifyMillis == -1 ? null : new Date(modifyMillis);

        // Unchecked casts. If the stream does not match the write order, this fails with a
        // ClassCastException.
        this.categories = (ArrayList<Category>) p.readSerializable();
        this.author = (Author) p.readSerializable();
        this.comments = (ArrayList<Comment>) p.readSerializable();
        this.thumbnailImages = (ImageList) p.readSerializable();
        this.taxonomyTeams = (ArrayList<TaxonomyTeam>) p.readSerializable();
        // Any nonzero byte reads as true.
        this.titleIsHidden = p.readByte() != 0;
        this.feedTitleOffset = p.readFloat();
        this.isRatingPrompt = p.readByte() != 0;
        this.commentCount = p.readInt();
    }
}
