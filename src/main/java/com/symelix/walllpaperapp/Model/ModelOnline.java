/*
 * A serializable holder for one image URL, so lists of them can travel as intent extras.
 */
package com.symelix.walllpaperapp.Model;

import java.io.Serializable;

public class ModelOnline implements Serializable {
    public String url;

}
