// Stand-in for the photo picker library's album: one folder of the device's pictures.
package com.selectphotos.model;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder {

    public String name;
    public int count;
    public List<ImageItem> images = new ArrayList<ImageItem>();
}
