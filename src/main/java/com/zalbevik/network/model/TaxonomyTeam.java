/*
 * An empty Serializable type with no fields.
 */
package com.zalbevik.network.model;

import java.io.Serializable;

public class TaxonomyTeam implements Serializable {
}
