/*
 * Records, for one semester entry, a row id, the semester id, a university-year-semester id and
 * counts of subjects and videos, all as ints set through plain accessors.
 */
package com.example.ehiddenbrain_v03.pojo;

public class SemVideos {
    private int sem_video_id;

    public int getSem_id() {
        return sem_id;
    }

    public int getSem_video_id() {
        return sem_video_id;
    }

    public int getTotal_subjects() {
        return total_subjects;
    }

    public int getTotal_videos() {
        return total_videos;
    }

    public int getUniv_year_sem_id() {
        return univ_year_sem_id;
    }

    public void setSem_id(int sem_id) {
        this.sem_id = sem_id;
    }

    public void setSem_video_id(int sem_video_id) {
        this.sem_video_id = sem_video_id;
    }

    public void setTotal_subjects(int total_subjects) {
        this.total_subjects = total_subjects;
    }

    public void setTotal_videos(int total_videos) {
        this.total_videos = total_videos;
    }

    public void setUniv_year_sem_id(int univ_year_sem_id) {
        this.univ_year_sem_id = univ_year_sem_id;
    }

    /**
     * The counts are stored as given; nothing here keeps total_videos in step with total_subjects
     * or rejects negative numbers.
     */
    private int sem_id;
    private int total_subjects;
    private int total_videos;
    private int univ_year_sem_id;


}
