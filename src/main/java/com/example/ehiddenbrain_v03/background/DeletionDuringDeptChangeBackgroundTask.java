/*
 * doInBackground loads every topic, unit, subject and video from their table helpers and splits
 * subjects by sem_id. It expands both groups into units and then into topics, and deletes
 * subjects, then units, then topics. onPostExecute runs afterwards on the UI thread and reads
 * topicsToDelete and allVideos as doInBackground left them. When deleteFiles is true, it removes
 * the stored file and the video row for each deleted topic, matched on data_video_id.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.ehiddenbrain_v03.database.SemesterTableHelper;
import com.example.ehiddenbrain_v03.database.SubjectTableHelper;
import com.example.ehiddenbrain_v03.database.TopicTableHelper;
import com.example.ehiddenbrain_v03.database.UnitTableHelper;
import com.example.ehiddenbrain_v03.database.VideoTableHelper;
import com.example.ehiddenbrain_v03.pojo.Subject;
import com.example.ehiddenbrain_v03.pojo.Topic;
import com.example.ehiddenbrain_v03.pojo.Unit;
import com.example.ehiddenbrain_v03.pojo.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the subjects, units and topics that do not belong to semester 100,
 * and optionally the downloaded video files of the deleted topics.
 */
public class DeletionDuringDeptChangeBackgroundTask extends AsyncTask<String, String, String> {

    Context context;
    Boolean deleteFiles;
    List<Subject> allSubjects;
    List<Unit> allUnits;
    List<Topic> allTopics;
    List<Video> allVideos;

    List<Subject> subjectsToDelete;
    List<Subject> subjectsToKeep;

    List<Unit> unitsToDelete;
    List<Unit> unitsToKeep;

    List<Video> videosToDelete;

    List<Topic> topicsToDelete;
    List<Topic> topicsToKeep;

    public DeletionDuringDeptChangeBackgroundTask(Boolean deleteFiles, Context context) {
        this.deleteFiles = deleteFiles;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {

        topicsToDelete = new ArrayList<>();
        topicsToKeep = new ArrayList<>();
        unitsToDelete = new ArrayList<>();
        unitsToKeep = new ArrayList<>();
        subjectsToDelete = new ArrayList<>();
        subjectsToKeep = new ArrayList<>();

        videosToDelete = new ArrayList<>();

        TopicTableHelper topicTableHelper = new TopicTableHelper(context);
        allTopics = topicTableHelper.getAllTopics();

        UnitTableHelper unitTableHelper = new UnitTableHelper(context);
        allUnits = unitTableHelper.getAllUnits();

        SubjectTableHelper subjectTableHelper = new SubjectTableHelper(context);
        allSubjects = subjectTableHelper.getAllSubjects();

        SemesterTableHelper semesterTableHelper = new SemesterTableHelper(context);
        // The returned semesters are discarded and nothing below uses them.
        semesterTableHelper.getAllSemesters();

        VideoTableHelper videoTableHelper = new VideoTableHelper(context);

        // Videos are read before any deletion, so onPostExecute matches against the video table as
        // it was before this run.
        allVideos = videoTableHelper.getAllVideos();

        Log.d("ssss", "topiclist " + allTopics.size());
        Log.d("ssss", "unitlist " + allUnits.size());
        Log.d("ssss", "sublist " + allSubjects.size());
        Log.d("ssss", "videolist " + allVideos.size());


        for (int i = 0; i < allSubjects.size(); i++) {

            // A subject with sem_id 100 is kept; any other value, for example 3, marks it for
            // deletion.
            if (allSubjects.get(i).getSem_id() != 100)
            {

                subjectsToDelete.add(allSubjects.get(i));

            } else {
                subjectsToKeep.add(allSubjects.get(i));
            }

        }


        for (int i = 0; i < subjectsToDelete.size(); i++) {
            // Units are looked up by the subject's univ_spec_sub_id, the same key used for kept
            // subjects below.
            List<Unit> allUnitsForDBeleted = unitTableHelper.getAllUnits(subjectsToDelete.get(i).getUniv_spec_sub_id());
            unitsToDelete.addAll(allUnitsForDBeleted);
        }


        for (int i = 0; i < subjectsToKeep.size(); i++) {
            List<Unit> allUnitsForSub = unitTableHelper.getAllUnits(subjectsToKeep.get(i).getUniv_spec_sub_id());
            unitsToKeep.addAll(allUnitsForSub);
        }

        for (int i = 0; i < unitsToDelete.size(); i++) {
            List<Topic> topicListForUnit = topicTableHelper.getAllTopics(unitsToDelete.get(i).getUnit_id());
            topicsToDelete.addAll(topicListForUnit);

        }


        for (int i = 0; i < unitsToKeep.size(); i++) {
            List<Topic> topicId2 = topicTableHelper.getAllTopics(unitsToKeep.get(i).getUnit_id());
            topicsToKeep.addAll(topicId2);
        }


        Log.d("ssss", "topiclistD " + topicsToDelete.size());
        Log.d("ssss", "unitlistD " + unitsToDelete.size());
        Log.d("ssss", "sublistD " + subjectsToDelete.size());
        Log.d("ssss", "videolistD " + videosToDelete.size());

        // Deletion starts only after the keep and delete lists are complete, so every lookup above
        // sees the full tables.
        for (int i = 0; i < subjectsToDelete.size(); i++) {

            subjectTableHelper.deleteSubject(subjectsToDelete.get(i));
        }


        for (int i = 0; i < unitsToDelete.size(); i++) {
            unitTableHelper.deleteUnit(unitsToDelete.get(i).getUnit_id());
        }


        //remove common data in "topicsToDelete" and "topicsToKeep"
        topicsToDelete.removeAll(topicsToKeep);



        for (int i = 0; i < topicsToDelete.size(); i++) {
            topicTableHelper.deleteTopic(topicsToDelete.get(i).getTopic_id());
        }


        Log.d("ssss", "after topiclistD " + topicTableHelper.getAllTopics().size());
        Log.d("ssss", "after unitlistD " + unitTableHelper.getAllUnits().size());
        Log.d("ssss", "after sublistD " + subjectTableHelper.getAllSubjects().size());

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        //delete videos here
        if (deleteFiles) {
            Log.d("ssss", "delete true ");
            for (int i = 0; i < topicsToDelete.size(); i++) {


                //deleting video file

                for (int j = 0; j < allVideos.size(); j++) {
                    // Every video is compared with every deleted topic, so the work grows as
                    // topics times videos.
                    if (topicsToDelete.get(i).getData_video_id() == allVideos.get(j).getData_video_id()) {


                        File file = new File(allVideos.get(j).getDeviceStoragePath());
                        // The video row is removed only when its file existed. Rows whose file is
                        // already gone stay in the table.
                        if (file.exists()) {
                            file.delete();
                            VideoTableHelper videoTableHelper = new VideoTableHelper(context);
                            videoTableHelper.deleteVideo(allVideos.get(j).getData_video_id());

                        }

                    }
                }


            }
        } else {
            Log.d("sss", "delete false ");
        }

        super.onPostExecute(s);
    }
}
