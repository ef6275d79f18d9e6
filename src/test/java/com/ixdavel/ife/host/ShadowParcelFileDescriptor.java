package com.ixdavel.ife.host;

import android.os.ParcelFileDescriptor;
import android.util.CloseGuard;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host fix for closing a file descriptor: Robolectric's shadow hands the close on to its
 * interceptor of java.io.FileDescriptor, which reflects into java.base and fails on this JDK (the
 * module is not opened to the tests). This one closes the file that the shadow opened and the
 * descriptor's guard, which is what the close does on a device.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowParcelFileDescriptor extends org.robolectric.shadows.ShadowParcelFileDescriptor {
    @RealObject
    private ParcelFileDescriptor realDescriptor;

    @Implementation
    @Override
    protected void close() throws IOException {
        RandomAccessFile file = ReflectionHelpers.getField(this, "file");
        if (file != null) {
            file.close();
        }
        ((CloseGuard) ReflectionHelpers.getField(realDescriptor, "mGuard")).close();
    }
}
