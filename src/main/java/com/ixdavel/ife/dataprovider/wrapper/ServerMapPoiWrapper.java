/*
 * Holds a list of MapPoi objects in its features field.
 */
package com.ixdavel.ife.dataprovider.wrapper;

import com.ixdavel.ife.model.MapPoi;

import java.util.List;

public class ServerMapPoiWrapper {

    public List<MapPoi> features;
}
