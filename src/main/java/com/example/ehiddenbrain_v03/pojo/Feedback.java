/*
 * Mutable feedback form: six Integer ratings, two free-text fields and a feedbackId. Every field
 * is a boxed or reference type starting null, so an unanswered rating stays null rather than 0.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Feedback {
	/**
	 * No range is enforced on ratings; any Integer, negative or null included, is stored as given.
	 */
	private Integer overallRating;

	private Integer qualityAudVidRating;

	private Integer contentRating;

	private Integer syllabusCoverageRating;

	private Integer valueForMoneyRating;

	private Integer recommendToFriendRating;

	/**
	 * Free text is stored verbatim, with no length limit or trimming.
	 */
	private String subjectsWishListText;

	private String otherFeedbackText;

	/**
	 * feedbackId is an Integer like the ratings, so it stays null until set.
	 */
	private Integer feedbackId;

	/**
	 * Returns the Integer object; unboxing it into an int throws NullPointerException when the
	 * rating was never set.
	 */
	public Integer getContentRating() {
		return contentRating;
	}

	public Integer getFeedbackId() {
		return feedbackId;
	}

	public String getOtherFeedbackText() {
		return otherFeedbackText;
	}

	public Integer getOverallRating() {
		return overallRating;
	}

	public Integer getQualityAudVidRating() {
		return qualityAudVidRating;
	}

	public Integer getRecommendToFriendRating() {
		return recommendToFriendRating;
	}

	public String getSubjectsWishListText() {
		return subjectsWishListText;
	}

	public Integer getSyllabusCoverageRating() {
		return syllabusCoverageRating;
	}

	public Integer getValueForMoneyRating() {
		return valueForMoneyRating;
	}

	public void setContentRating(Integer contentRating) {
		this.contentRating = contentRating;
	}

	public void setFeedbackId(Integer feedbackId) {
		this.feedbackId = feedbackId;
	}

	public void setOtherFeedbackText(String otherFeedbackText) {
		this.otherFeedbackText = otherFeedbackText;
	}

	public void setOverallRating(Integer overallRating) {
		this.overallRating = overallRating;
	}

	public void setQualityAudVidRating(Integer qualityAudVidRating) {
		this.qualityAudVidRating = qualityAudVidRating;
	}

	public void setRecommendToFriendRating(Integer recommendToFriendRating) {
		this.recommendToFriendRating = recommendToFriendRating;
	}

	public void setSubjectsWishListText(String subjectsWishListText) {
		this.subjectsWishListText = subjectsWishListText;
	}

	public void setSyllabusCoverageRating(Integer syllabusCoverageRating) {
		this.syllabusCoverageRating = syllabusCoverageRating;
	}

	public void setValueForMoneyRating(Integer valueForMoneyRating) {
		this.valueForMoneyRating = valueForMoneyRating;
	}

}
