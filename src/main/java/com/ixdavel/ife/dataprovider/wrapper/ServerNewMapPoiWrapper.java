/*
 * Holds a list of NewMapPoi objects in its features field.
 */
package com.ixdavel.ife.dataprovider.wrapper;

import com.ixdavel.ife.model.NewMapPoi;

import java.util.List;

public class ServerNewMapPoiWrapper {

    public List<NewMapPoi> features;
}
