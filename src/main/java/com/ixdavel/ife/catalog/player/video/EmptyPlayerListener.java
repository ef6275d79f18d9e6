package com.ixdavel.ife.catalog.player.video;

import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.x;

/**
 * No-op listener so subclasses override only the callbacks they need; only d_, a(boolean, int) and
 * a(h_2) can be overridden.
 */
public class EmptyPlayerListener implements x.b_2 {
    @Override
    public void d_(int i) {
    }

    @Override
    public void a(boolean b, int i) {
    }

    @Override
    public final void f() {
    }

    @Override
    public final void c() {
    }

    @Override
    public final void e() {
    }

    @Override
    public void a(h_2 h1) {
    }

    @Override
    public final void a(af af) {
    }

    @Override
    public final void b() {
    }

    @Override
    public final void d() {
    }

    @Override
    public final void a() {
    }
}
