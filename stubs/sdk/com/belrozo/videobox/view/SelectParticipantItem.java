// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.view;

public class SelectParticipantItem {}
