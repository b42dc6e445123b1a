package com.google.ads;

/**
 * Stand-in for the ad SDK's AdRequest: no ad service is reached; it only carries a request to
 * AdView.loadAd.
 */
public class AdRequest {
	public AdRequest(){
	}
}
