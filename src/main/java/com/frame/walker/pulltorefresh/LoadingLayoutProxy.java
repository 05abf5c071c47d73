package com.frame.walker.pulltorefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the texts of one or both LoadingLayouts of a PullMode view at once.
 */
public class LoadingLayoutProxy {

	private final List<LoadingLayout> layouts = new ArrayList<>();

	void addLayout(LoadingLayout layout) {
		layouts.add(layout);
	}

	/** Text while the user pulls but has not yet pulled far enough. */
	public void setPullLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setPullLabel(label);
		}
	}

	/** Text once the pull is far enough that letting go starts a refresh. */
	public void setReleaseLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setReleaseLabel(label);
		}
	}

	/** Text while the refresh runs. */
	public void setRefreshingLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setRefreshingLabel(label);
		}
	}

	/** Second line, e.g. the time of the last update. */
	public void setLastUpdatedLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setLastUpdatedLabel(label);
		}
	}
}
