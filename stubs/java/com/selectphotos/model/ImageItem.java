// Stand-in for the photo picker library's image entry (no registry serves the library): one
// picture, with its path and how to load it (type 1 a local file, 2 a drawable id, 3 an asset
// path, any other a URL used as it is).
package com.selectphotos.model;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String imagePath;
    public String thumbnailPath;
    public int type;
}
