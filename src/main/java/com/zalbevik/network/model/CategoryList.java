package com.zalbevik.network.model;

import java.util.ArrayList;

/**
 * Class to hold list of Categories
 *
 */
public class CategoryList {

    /**
     * Built from the arguments given; the constructor does not copy the list.
     */
    private String status;
    private Integer count;
    private ArrayList<Category> categories;

    /**
     * New list of Categories
     *
     * @param status     - Status of result
     * @param count      - count of categories
     * @param categories - list of Categories
     */
    public CategoryList(String status, Integer count, ArrayList<Category> categories) {
        this.status = status;
        this.count = count;
        this.categories = categories;
    }

    /**
     * Returns the list given to the constructor; status and count are kept but not read in this
     * class.
     */
    public ArrayList<Category> getCategories() {
        return categories;
    }
}
