// Stand-in for the Baidu map SDK's layout params of a view laid over the map: in absolute mode the
// view is placed at a screen point, aligned on it by alignX (1 left, 2 right, 4 centre) and
// alignY (8 top, 16 bottom, 32 centre).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

public class MapViewLayoutParams extends ViewGroup.LayoutParams {
	public enum ELayoutMode {
		absoluteMode
	}

	final Point point;
	final int alignX, alignY;

	MapViewLayoutParams(Builder b) {
		super(b.width, b.height);
		point = b.point;
		alignX = b.alignX;
		alignY = b.alignY;
	}

	public static class Builder {
		private int width = WRAP_CONTENT, height = WRAP_CONTENT, alignX = 4, alignY = 32;
		private Point point = new Point(0, 0);

		/**
		 * Ignored in this stub; the Baidu SDK uses the mode to choose placement.
		 */
		public Builder layoutMode(ELayoutMode mode) {
			return this;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public Builder height(int height) {
			this.height = height;
			return this;
		}

		public Builder point(Point point) {
			this.point = point;
			return this;
		}

		public Builder align(int alignX, int alignY) {
			this.alignX = alignX;
			this.alignY = alignY;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(this);
		}
	}
}
