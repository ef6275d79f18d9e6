/*
 * Holds a list of MapImage objects in its images field.
 */
package com.ixdavel.ife.dataprovider.wrapper;

import com.ixdavel.ife.model.MapImage;

import java.util.List;

public class ServerMapImageWrapper {

    /**
     * The image list.
     */
    public List<MapImage> images;

}
