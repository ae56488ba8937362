package com.evrotra.app;

/**
 * Screens that show progress while their content loads.
 */
public interface IHasProgressBar {

	public void start_progress();

	public void stop_progress();

	public void load_data(String url, String label, String link_url);
}
