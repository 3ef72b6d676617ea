// Stand-in for the showcase library's ShowcaseConfig (the delay between a sequence's hints).
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
	private long delay;

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public long getDelay() {
		return delay;
	}
}
