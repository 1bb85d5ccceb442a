/*
 * Forwards drawing, sizing, state, tint and other Drawable calls to one wrapped Drawable, so that
 * subclasses override only what they change. The wrapper also registers itself as the wrapped
 * drawable's callback. Invalidation and animation scheduling requested by the inner drawable are
 * then re-issued as the wrapper's own and reach whatever hosts the wrapper. The delegating methods
 * need a non-null wrapped drawable.
 */
package widget;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * A {@link android.graphics.drawable.Drawable} that delegates all calls to another Drawable.
 * 
 */
public abstract class DrawableWrapper extends Drawable implements Drawable.Callback
{
	/**
	 * Changed only through setWrapped, which keeps this drawable's callback pointing at the
	 * wrapper.
	 */
	private Drawable	wrapped;

	/**
	 * Constructs a {@link DrawableWrapper} that delegates to the given Drawable.
	 * 
	 * @param wrapped
	 *          The {@link Drawable} that should be delegated to.
	 */
	public DrawableWrapper(final Drawable wrapped) {
		this.setWrapped(wrapped);
	}

	/**
	 * Returns the {@link Drawable} that calls are delegated to.
	 * 
	 * @return The {@link Drawable} associated with this wrapper.
	 */
	public Drawable getWrapped() {
		return this.wrapped;
	}

	/**
	 * Sets the {@link Drawable} that calls are delegated to.
	 * 
	 * @param wrapped
	 *          The {@link Drawable} that calls are delegated to.
	 */
	public void setWrapped(final Drawable wrapped) {
		// Detaching the old drawable stops it from invalidating or scheduling through this wrapper
		// after it has been replaced.
		if (this.wrapped != null)
			this.wrapped.setCallback(null);
		this.wrapped = wrapped;
		// A null drawable is stored as is, but each delegating method needs a non-null one before
		// it is called.
		if (wrapped != null)
			wrapped.setCallback(this);
	}

	@Override
	public void draw(final Canvas canvas) {
		this.getWrapped().draw(canvas);
	}

	@Override
	public int getChangingConfigurations() {
		return this.getWrapped().getChangingConfigurations();
	}

	@Override
	public Drawable getCurrent() {
		// Returns the wrapped drawable's current drawable, not this wrapper.
		return this.getWrapped().getCurrent();
	}

	@Override
	public int getIntrinsicHeight() {
		return this.getWrapped().getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return this.getWrapped().getIntrinsicWidth();
	}

	@Override
	public int getMinimumHeight() {
		return this.getWrapped().getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return this.getWrapped().getMinimumWidth();
	}

	@Override
	public int getOpacity() {
		return this.getWrapped().getOpacity();
	}

	@Override
	public boolean getPadding(final Rect padding) {
		return this.getWrapped().getPadding(padding);
	}

	@Override
	public int[] getState() {
		return this.getWrapped().getState();
	}

	@Override
	public Region getTransparentRegion() {
		return this.getWrapped().getTransparentRegion();
	}

	/**
	 * Reached from the wrapped drawable through the callback set in setWrapped; the request is
	 * passed on as this wrapper's own invalidation, so the host redraws the wrapper.
	 */
	@Override
	public void invalidateDrawable(final Drawable who) {
		this.invalidateSelf();
	}

	/**
	 * DrawableCompat handles calls that older platform versions lack.
	 */
	@Override
	public boolean isAutoMirrored() {
		return DrawableCompat.isAutoMirrored(this.getWrapped());
	}

	@Override
	public boolean isStateful() {
		return this.getWrapped().isStateful();
	}

	@Override
	public void jumpToCurrentState() {
		DrawableCompat.jumpToCurrentState(this.getWrapped());
	}

	/**
	 * Runs when setBounds is called on the wrapper, and keeps the inner drawable's bounds
	 * identical to the wrapper's.
	 */
	@Override
	protected void onBoundsChange(final Rect bounds) {
		this.getWrapped().setBounds(bounds);
	}

	/**
	 * Returning the inner result lets Drawable.setLevel decide whether to invalidate the wrapper.
	 */
	@Override
	protected boolean onLevelChange(final int level) {
		return this.getWrapped().setLevel(level);
	}

	/**
	 * Inner animation frames are scheduled under this wrapper, because the host only knows the
	 * wrapper.
	 */
	@Override
	public void scheduleDrawable(final Drawable who, final Runnable what, final long when) {
		this.scheduleSelf(what, when);
	}

	@Override
	public void setAlpha(final int alpha) {
		this.getWrapped().setAlpha(alpha);
	}

	@Override
	public void setAutoMirrored(final boolean mirrored) {
		DrawableCompat.setAutoMirrored(this.getWrapped(), mirrored);
	}

	@Override
	public void setChangingConfigurations(final int configs) {
		this.getWrapped().setChangingConfigurations(configs);
	}

	@Override
	public void setColorFilter(final ColorFilter cf) {
		this.getWrapped().setColorFilter(cf);
	}

	@Override
	public void setDither(final boolean dither) {
		this.getWrapped().setDither(dither);
	}

	@Override
	public void setFilterBitmap(final boolean filter) {
		this.getWrapped().setFilterBitmap(filter);
	}

	@Override
	public void setHotspot(final float x, final float y) {
		DrawableCompat.setHotspot(this.getWrapped(), x, y);
	}

	@Override
	public void setHotspotBounds(final int left, final int top, final int right, final int bottom) {
		DrawableCompat.setHotspotBounds(this.getWrapped(), left, top, right, bottom);
	}

	/**
	 * The result is the inner drawable's report of whether the new state changed its appearance.
	 */
	@Override
	public boolean setState(final int[] stateSet) {
		return this.getWrapped().setState(stateSet);
	}

	@Override
	public void setTint(final int tintColor) {
		DrawableCompat.setTint(this.getWrapped(), tintColor);
	}

	@Override
	public void setTintList(final ColorStateList tint) {
		DrawableCompat.setTintList(this.getWrapped(), tint);
	}

	@Override
	public void setTintMode(final PorterDuff.Mode tintMode) {
		DrawableCompat.setTintMode(this.getWrapped(), tintMode);
	}

	@Override
	public boolean setVisible(final boolean visible, final boolean restart) {
		// This wrapper's own visible flag is updated first, then the wrapped drawable's; both are
		// always told, and the result says whether either changed.
		return super.setVisible(visible, restart) | this.getWrapped().setVisible(visible, restart);
	}

	/**
	 * Mirrors scheduleDrawable and cancels the runnable that was scheduled under this wrapper.
	 */
	@Override
	public void unscheduleDrawable(final Drawable who, final Runnable what) {
		this.unscheduleSelf(what);
	}
}
