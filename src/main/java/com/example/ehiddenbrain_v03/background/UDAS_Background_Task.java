/*
 * Downloads the full university, department and university-year-semester lists, refreshes the
 * local tables and drives the university and department spinners on the university fragment.
 * doInBackground only fetches and parses. onPostExecute, on the main thread, replaces the stored
 * universities and univ-year-sem rows and fills the university spinner. Picking a university
 * stores the departments from the same saved response and fills the department spinner, and
 * picking a department records its id in a static field. The parsed response in responseObject
 * outlives the task because the university listener reads it on later selections.
 */
package com.example.ehiddenbrain_v03.background;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.activity.MainActivity;
import com.example.ehiddenbrain_v03.activity.PreHomeScreenActivity;
import com.example.ehiddenbrain_v03.database.DepartmentTableHelper;
import com.example.ehiddenbrain_v03.database.JSONParser;
import com.example.ehiddenbrain_v03.database.UDAS_Database_Helper;
import com.example.ehiddenbrain_v03.database.UnivYearSemTableHelper;
import com.example.ehiddenbrain_v03.database.UniversityTableHelper;
import com.example.ehiddenbrain_v03.fragment.SignUp_Fragment;
import com.example.ehiddenbrain_v03.fragment.UniFragment;
import com.example.ehiddenbrain_v03.pojo.Department;
import com.example.ehiddenbrain_v03.pojo.UnivYearSem;
import com.example.ehiddenbrain_v03.pojo.University;
import com.example.ehiddenbrain_v03.receiver.ConnectivityReceiver;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UDAS_Background_Task extends AsyncTask<String, String, String> {
    String responseText = "unknownStringEhb";
    JSONObject responseObject;
    JSONParser jsonParser;
    /**
     * Created in onPreExecute with the shared context and used for every add call, so onPreExecute
     * must run before any insert.
     */
    UDAS_Database_Helper databaseHelper;
    Spinner universitySpinner;
    Spinner departmentSpinner;
    /**
     * Static even though the constructors assign it through this, so creating any instance
     * replaces the context for all instances.
     */
    public static Context contextForPreExecute;
    private boolean requestSucceeded = false;
    private String[] universityNames;
    private String[] departmentNames;
    /**
     * Both counters start at 0 and only grow. A listener acts on a selection only once its counter
     * exceeds 1.
     */
    int universitySelectionCount = 0;
    int departmentSelectionCount = 0;
    /**
     * Set by the university listener from a name lookup, where -1 means the name was not found.
     * loadDepartmentSpinner reads it to choose which departments to list.
     */
    public static int universityIdFromDatabase;
    /**
     * Set from the name chosen in the department spinner.
     */
    public static int departmentIdFromDatabase;

    /**
     * Without an argument, the main activity's static context becomes the shared context.
     */
    public UDAS_Background_Task() {
        this.contextForPreExecute = MainActivity.context;
    }

    public UDAS_Background_Task(Context contextForPreExecute) {
        this.contextForPreExecute = contextForPreExecute;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    protected void onPreExecute() {
        databaseHelper = new UDAS_Database_Helper(contextForPreExecute);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            if(ConnectivityReceiver.isConnected()) {
                jsonParser = new JSONParser();
                // The request sends no parameters and returns the university, department and
                // univ-year-sem arrays in one object.
                responseText = jsonParser.makeHttpRequest("http://www.studyportal.example/web/index.php?r=juniversity/alluniversity", null);
                responseObject = new JSONObject(responseText);
                requestSucceeded = true;
                Log.d("555555", responseObject.toString());
            }
            else
            {
                return "noInternet";
            }
        } catch (JSONException j) {
            requestSucceeded = false;
            Log.d("JSONException", "no json response");
        } catch (Exception e) {
            e.printStackTrace();
        }
        publishProgress(null);
        return null;
    }

    @Override
    protected void onPostExecute(String s){
        // Offline and failed fetches change nothing on screen or in the tables. Universities are
        // inserted first because insertUniversities also builds the university spinner. Both
        // inserts share one try, so a missing university array also leaves the univ-year-sem table
        // unrefreshed.
        if(s!="noInternet")
        {
            if (requestSucceeded) {
                try {
                    insertUniversities(responseObject);
                    insertUnivYearSems(responseObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onPostExecute(s);
    }

    @Override
    protected void onProgressUpdate(String... values) {

        super.onProgressUpdate(values);
    }

    /**
     * Deletes all stored universities, adds one row per entry of the university array, then builds
     * the spinner from the table. A single University object is refilled for every row before each
     * addUniversity call.
     */
    private void insertUniversities(JSONObject jsonObject) throws JSONException {
        UniversityTableHelper universityTableHelper = new UniversityTableHelper(contextForPreExecute);
        universityTableHelper.deleteAllPrevUniversities();
        University university = new University();
        JSONArray jsonArray = jsonObject.getJSONArray("university");
        for (int i = 0; i < jsonArray.length(); i++) {
            university.setUniversity_id(jsonArray.getJSONObject(i).getInt("university_id"));
            university.setUniv_name(jsonArray.getJSONObject(i).getString("univ_name"));
            university.setUniv_abbr(jsonArray.getJSONObject(i).getString("univ_abbr"));
            university.setState(jsonArray.getJSONObject(i).getString("state"));
            university.setCountry(jsonArray.getJSONObject(i).getString("country"));
            databaseHelper.addUniversity(university);
        }
        loadUniversitySpinner();
    }

    /**
     * Resets the department spinner to a disabled two-entry placeholder, then lists the stored
     * universities sorted by name behind a prompt and a separator. Any exception, for example from
     * a null fragment view, is printed and stops the setup at that point.
     */
    private void loadUniversitySpinner() {
        try {
            departmentSpinner = (Spinner) UniFragment.view.findViewById(R.id.departmentName);
            departmentNames = new String[2];
            departmentNames[0] = "SELECT DEPARTMENT";
            departmentNames[1] = "-------------------------------------------------";
            ArrayAdapter<String> departmentNameArrayAdapter = new ArrayAdapter<String>(MainActivity.context, android.R.layout.simple_spinner_dropdown_item, departmentNames);
            departmentSpinner.setAdapter(departmentNameArrayAdapter);
            departmentSpinner.setEnabled(false);
            universitySpinner = (Spinner) UniFragment.view.findViewById(R.id.universityName);
            final UniversityTableHelper universityTableHelper = new UniversityTableHelper(MainActivity.context);
            List<University> listUniversityForSorting = universityTableHelper.getAllUniversities();
            // compareTo is case-sensitive, so names starting with upper-case letters sort before
            // those starting with lower-case ones.
            Collections.sort(listUniversityForSorting, new Comparator<University>() {
                @Override
                public int compare(University o1, University o2) {
                    return o1.getUniv_name().compareTo(o2.getUniv_name());
                }
            });
            // Two extra slots hold the prompt and the separator. With three universities A, B and
            // C, the array is SELECT, separator, A, B, C.
            universityNames = new String[listUniversityForSorting.size() + 2];
            universityNames[0] = "SELECT UNIVERSITY";
            universityNames[1] = "--------------------------------------------------------------------";
            for (int i = 0; i < listUniversityForSorting.size(); i++) {
                universityNames[i + 2] = listUniversityForSorting.get(i).getUniv_name();
            }
            // The last slot is then overwritten with Other, so in that example C is shown as
            // Other. With no universities, the separator slot at index 1 becomes Other.
            universityNames[listUniversityForSorting.size()+2 -1] = "Other";
            ArrayAdapter<String> universityNameArrayAdapter = new ArrayAdapter<String>(PreHomeScreenActivity.prehomeScreenContext, android.R.layout.simple_spinner_dropdown_item, universityNames);
            universitySpinner.setAdapter(universityNameArrayAdapter);
            universitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (adapterView != null && adapterView.getChildAt(0) != null)
                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                    universitySelectionCount++;
                    // the first call is the initial selection, not a user choice
                    if (universitySelectionCount > 1) {
                        Log.d("item11: ", (adapterView.getItemAtPosition(i).toString()));
                        // The displayed Other entry is looked up under the stored name zzOther.
                        if(adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("other")){
                            universityIdFromDatabase = universityTableHelper.getUniversityId("zzOther");
                        }
                        else{
                            universityIdFromDatabase = universityTableHelper.getUniversityId(adapterView.getItemAtPosition(i).toString());
                        }
                        Log.d("flagValue-", String.valueOf(universityIdFromDatabase));
                        // A found id stores departments from the response saved by doInBackground
                        // and enables the department spinner.
                        if (universityIdFromDatabase != -1) {
                            try {
                                insertDepartments(responseObject, universityIdFromDatabase);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            departmentSpinner.setEnabled(true);
                        }
                        else{
                            // if other option is selected
                            if(adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("other")) {
                                // For an unmatched Other, the department spinner on the sign-up
                                // fragment's view gets the placeholder list and is enabled. Any
                                // other unmatched name changes nothing.
                                departmentSpinner = (Spinner) SignUp_Fragment.view.findViewById(R.id.departmentName);
                                departmentNames = new String[2];
                                departmentNames[0] = "SELECT DEPARTMENT";
                                departmentNames[1] = "-------------------------------------------------";
                                ArrayAdapter<String> departmentNameArrayAdapter = new ArrayAdapter<String>(MainActivity.context, android.R.layout.simple_spinner_dropdown_item, departmentNames);
                                departmentSpinner.setAdapter(departmentNameArrayAdapter);
                                departmentSpinner.setEnabled(true);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // The names already sit in universityNames, which backs the adapter, so clearing the
            // list does not empty the spinner.
            listUniversityForSorting.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds every department in the response without filtering by universityId, reusing one
     * Department object. loadDepartmentSpinner then queries only that university's departments
     * from the table.
     */
    private void insertDepartments(JSONObject jsonObject, int universityId) throws JSONException {
        Log.d("call-3:  ", String.valueOf(universityId));
        Department department = new Department();
        JSONArray jsonArray = jsonObject.getJSONArray("department");
        Log.d("call-3**department:  ", String.valueOf(jsonArray.toString()));
        for (int i = 0; i < jsonArray.length(); i++) {
            Log.d("dName-**-", jsonArray.getJSONObject(i).getString("dept_name"));
            department.setDepartment_id(jsonArray.getJSONObject(i).getInt("department_id"));
            department.setDept_name(jsonArray.getJSONObject(i).getString("dept_name"));
            databaseHelper.addDepartment(department);
        }
        loadDepartmentSpinner(universityId);
    }

    /**
     * Replaces the stored univ-year-sem rows with the response's univ_year_sem array, each row
     * linking a university, department, academic year and semester. A missing integer field throws
     * out of the loop and leaves the later rows unstored.
     */
    private void insertUnivYearSems(JSONObject jsonObject) throws JSONException {
        UnivYearSemTableHelper univYearSemTableHelperObj = new UnivYearSemTableHelper(contextForPreExecute);
        univYearSemTableHelperObj.deleteAllPrevUnivYearSem();
        UnivYearSem univYearSem = new UnivYearSem();
        JSONArray jsonArray = jsonObject.getJSONArray("univ_year_sem");
        Log.d("jsonArrayUnivYearSem**-", String.valueOf(jsonArray.length()));
        for (int i = 0; i < jsonArray.length(); i++) {
            Log.d("department_id**-", String.valueOf(jsonArray.getJSONObject(i).getInt("department_id")));
            univYearSem.setUniv_year_sem_id(jsonArray.getJSONObject(i).getInt("univ_year_sem_id"));
            univYearSem.setUniversity_id(jsonArray.getJSONObject(i).getInt("university_id"));
            univYearSem.setDepartment_id(jsonArray.getJSONObject(i).getInt("department_id"));
            univYearSem.setAcad_year_id(jsonArray.getJSONObject(i).getInt("acad_year_id"));
            univYearSem.setSemester_id(jsonArray.getJSONObject(i).getInt("semester_id"));
            databaseHelper.addUnivYearSem(univYearSem);
        }
    }

    /**
     * Lists the departments of universityIdFromDatabase sorted by name behind a prompt and a
     * separator. Ids below 1 leave the spinner untouched. The argument only gates the branch,
     * while the query reads the static field.
     */
    private void loadDepartmentSpinner(int flagValid) {
        try {
            departmentSpinner = (Spinner) UniFragment.view.findViewById(R.id.departmentName);
            if (flagValid >= 1) {
                Log.d("universityIdFromDB-**-", String.valueOf(universityIdFromDatabase));
                List<Department> listDepartmentForSorting = new DepartmentTableHelper(MainActivity.context).getUniversitySpecificDepartments(universityIdFromDatabase);
                Collections.sort(listDepartmentForSorting, new Comparator<Department>() {
                    @Override
                    public int compare(Department o1, Department o2) {
                        return o1.getDept_name().compareTo(o2.getDept_name());
                    }
                });

                Log.d("DSize:-  ", String.valueOf(listDepartmentForSorting.size()));
                // Unlike the university list, no slot is overwritten here, so every department
                // name appears after the two leading entries.
                departmentNames = new String[listDepartmentForSorting.size() + 2];
                departmentNames[0] = "SELECT DEPARTMENT";
                departmentNames[1] = "--------------------------------------------------------------------";

                for (int i = 0; i < listDepartmentForSorting.size(); i++) {
                    departmentNames[i + 2] = listDepartmentForSorting.get(i).getDept_name();
                }
                ArrayAdapter<String> departmentNameArrayAdapter = new ArrayAdapter<String>(PreHomeScreenActivity.prehomeScreenContext, android.R.layout.simple_spinner_dropdown_item, departmentNames);
                departmentSpinner.setAdapter(departmentNameArrayAdapter);
                departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (adapterView != null && adapterView.getChildAt(0) != null)
                            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);

                        departmentSelectionCount++;
                        if (departmentSelectionCount > 1) {
                            // The lookup goes by the displayed name, and its result is kept in the
                            // static departmentIdFromDatabase.
                            departmentIdFromDatabase = new DepartmentTableHelper(MainActivity.context).getDepartmentId(adapterView.getItemAtPosition(i).toString());
                            Log.d("difd-", String.valueOf(departmentIdFromDatabase));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
