/*
 * Adapts the conference's native Q&A component and ConfMgr settings to the InMeetingQAController
 * interface. The constructor registers a bridge listener and loads the questions. From then on the
 * listener forwards conference callbacks to the registered InMeetingQAListener objects: the four
 * permission-status changes are posted to the main thread, and every other callback is dispatched
 * directly. Question and answer wrappers are cached in lists and ID maps. loadQuestions fills the
 * cache on construction and on refresh, getQuestion and getAnswer add entries lazily, and
 * conference statuses 1 and 2 clear it. Action methods run a chain of guards (valid call, meeting
 * state, Q&A on, role, per-item state) before they call the component or send a conference
 * command, and they return false at the first guard that fails.
 */
package us.zoom.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.confapp.qa.ZoomQAAnswer;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

class InMeetingQAControllerImpl implements InMeetingQAController {

    /**
     * Registered listeners. Every notify method casts each entry to InMeetingQAListener, so only
     * such objects should be added through addQAListener.
     */
    private ListenerList listeners = new ListenerList();

    /**
     * Question wrappers in load order, with lazily found questions appended at the end. The list
     * getters filter this list, not the component, so a question that is missing here is missing
     * from their results.
     */
    private List<IQAItemInfo> questions = new ArrayList<>();

    /**
     * ID index over questions. loadQuestions and getQuestion add to both structures together, and
     * clearCache empties them together.
     */
    private Map<String, IQAItemInfo> questionsById = new HashMap<>();

    /**
     * Every answer wrapper created by getAnswer. It is kept in step with answersById and
     * answersByQuestionId and cleared with them.
     */
    private List<IAnswerItem> answers = new ArrayList<>();

    private Map<String, IAnswerItem> answersById = new HashMap<>();

    /**
     * Cached answers grouped by the question ID that each answer wrapper reports. A list is
     * created when the first answer for a question arrives and is read through
     * getAnswersForQuestion.
     */
    private Map<String, List<IAnswerItem>> answersByQuestionId = new HashMap<>();

    /**
     * Bound to the main looper, so the runnables posted by the four permission-status notifiers
     * run on the main thread, whatever thread the bridge calls from.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registered with SdkConfUIBridge in the constructor and not removed anywhere in this class,
     * so it keeps receiving callbacks for as long as the bridge holds it.
     */
    private SdkConfUIBridge.ISDKConfUIListener uiListener = new SdkConfUIBridge.SimpleSDKConfUIListener() {
        /**
         * called when the status of connecting to QA is changed
         */
        @Override
        public void notifyConnectResult(boolean isSuc) {
            InMeetingQAControllerImpl.this.notifyQAConnected(isSuc);
        }

        /**
         * called when a conference status changes; forwards the QA permission statuses
         * and clears the cache on statuses 1 and 2
         */
        @Override
        public boolean onConfStatusChanged2(int cmd, long param) {
            // Commands 30, 32, 33 and 34 each carry a permission flag in param. Only the value 1
            // is passed on as true; 0 or any other value becomes false.
            if (cmd == 30) {
                notifyAllowAskAnonymousStatus(param == 1 ? true : false);
            } else if (cmd == 32) {
                notifyAllowAttendeeViewAllStatus(param == 1 ? true : false);
            } else if (cmd == 33) {
                notifyAllowAttendeeVoteupStatus(param == 1 ? true : false);
            } else if (cmd == 34) {
                notifyAllowAttendeeCommentStatus(param == 1 ? true : false);
            } else if (cmd == 1 | cmd == 2) {
                resetQAState();
            }

            // Returns false for every command, handled or not.
            return false;
        }

        /**
         * called when a question has been added
         */
        @Override
        public void onAddQuestion(String questionID, boolean success) {
            notifyAddQuestion(questionID, success);
        }

        /**
         * called when an answer has been added
         */
        @Override
        public void onAddAnswer(String answerID, boolean isPublicAnswer) {
            notifyAddAnswer(answerID, isPublicAnswer);
        }

        @Override
        public void onUserComposing(String answerID) {
            // not forwarded
        }

        @Override
        public void onUserEndComposing(String answerID) {
            // not forwarded
        }


        /**
         * called when a question has been received
         */
        @Override
        public void onReceiveQuestion(String questionID) {
            notifyReceiveQuestion(questionID);
        }

        /**
         * called when an answer has been received
         */
        @Override
        public void onReceiveAnswer(String questionID) {
            // The received ID is treated as an answer ID: notifyReceiveAnswer looks it up in
            // answersById and reports it through onReceiveAnswer.
            notifyReceiveAnswer(questionID);
        }

        /**
         * called when someone has upvoted the question.
         */
        @Override
        public void onUpvoteQuestion(String questionID, boolean upvoteSuc) {
            // Passes the success flag through unchanged. Nothing in the cache is updated here; the
            // wrapper is expected to read the vote state when it is queried.
            notifyUpvote(questionID, upvoteSuc);
        }

        /**
         * called when someone has revoked the upvoted question.
         */
        @Override
        public void onRevokeUpvoteQuestion(String questionID, boolean revokeUpvoteSuc) {
            notifyRevokeUpvote(questionID, revokeUpvoteSuc);
        }

        /**
         * called when the question has been marked as dismissed.
         */
        @Override
        public void onQuestionMarkedAsDismissed(String questionID) {
            notifyQuestionDismissed(questionID);
        }

        /**
         * called when someone has reopened the question that has been dismissed before.
         */
        @Override
        public void onReopenQuestion(String questionID) {
            notifyReopenQuestion(questionID);
        }

        /**
         * called when someone has started answering the question live
         */
        @Override
        public void onUserLivingReply(String questionID) {
            notifyUserLivingReply(questionID);
        }

        /**
         * called when someone has ended answering the question live
         */
        @Override
        public void onUserEndLiving(String questionID) {
            notifyUserEndLiving(questionID);
        }

        @Override
        public void notifyConnectStart() {
            // Called directly rather than posted, so listeners run on the bridge's calling thread.
            notifyQAConnectStarted();
        }

        /**
         * reload all questions and clear the cached answers
         */
        @Override
        public void onRefreshQAUI() {
            refreshQA();
        }

        @Override
        public void onAnswerSenderNameChanged(String questionID, String answerID) {
            // not forwarded
        }
    };

    /**
     * The listener is added before the first load. If the meeting cannot be operated yet or the
     * component is absent, the cache stays empty until a refresh callback or lazy lookups fill it.
     */
    public InMeetingQAControllerImpl() {
        SdkConfUIBridge.getInstance().addListener(uiListener);
        loadQuestions();
    }

    private void notifyQAConnectStarted() {
        // A null array from getAll means no dispatch. The same null guard is repeated in every
        // notifier.
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((InMeetingQAListener)listener).onQAConnectStarted();
            }
        }
    }

    /**
     * Delegates to loadQuestions, which clears all five cache structures first. Answer wrappers
     * therefore come back only as getAnswer is called again.
     */
    private void refreshQA() {
        loadQuestions();
    }

    @Override
    public void addQAListener(InMeetingQAListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns true only if every guard passes and the component returns a non-empty ID. The call
     * is accepted only from users for whom canParticipateQA is false, so hosts, co-hosts and
     * non-view-only webinar users get false. The cache is updated later, when the onAddQuestion
     * callback arrives.
     */
    @Override
    public boolean addQuestion(String message, boolean isAnonymity) {
        if (!isValidCallForQA()) {
            return false;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        // Inverted role check: anyone allowed to answer or moderate is refused here.
        if (canParticipateQA()) {
            return false;
        }
        // A non-anonymous question passes whatever the anonymous setting is; only an anonymous
        // request needs that setting on.
        if (!isAskQuestionAnonymouslyEnabled() && isAnonymity) {
            return false;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return false;
        }
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        String newMessage = null;
        // For example, a 1500-character message is cut to its first 1024 characters (indices 0 to
        // 1023), and a message of exactly 1024 passes unchanged.
        if (message.length() > 1024) {
            newMessage = message.substring(0, 1024);
        } else {
            newMessage = message;
        }
        // Success is judged only by whether the returned ID is empty. An empty or null ID gives
        // false.
        String addedID = component.addQuestion(newMessage, null, isAnonymity);
        if (!TextUtils.isEmpty(addedID)) {
            return true;
        }

        return false;
    }

    /**
     * Sends an answer addressed to the question's sender. It requires canParticipateQA and a
     * question that the component knows and that is not dismissed. Long messages are cut to 1024
     * characters, as in addQuestion.
     */
    @Override
    public boolean answerQuestionPrivate(String questionID, String message) {
        if (!isValidCallForQA()) {
            return false;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return false;
        }
        if (TextUtils.isEmpty(questionID)) {
            return false;
        }
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        if (!canParticipateQA()) {
            return false;
        }

        // Asks the component directly rather than the cache, so a question that has not been
        // cached yet can still be answered.
        ZoomQAQuestion question = component.getQuestionByID(questionID);
        if (question == null) {
            return false;
        }

        if (question.isMarkedAsDismissed()) {
            return false;
        }

        String newMessage = null;
        if (message.length() > 1024) {
            newMessage = message.substring(0, 1024);
        } else {
            newMessage = message;
        }
        // The sender JID is the recipient of the private answer. An empty JID ends the call with
        // false, because there would be no one to address.
        String toID = question.getSenderJID();
        if (TextUtils.isEmpty(toID)) {
            return false;
        }
        String addedID = component.addAnswer(questionID, newMessage, toID);
        if (!TextUtils.isEmpty(addedID)) {
            return true;
        }

        return false;
    }

    /**
     * Same flow as answerQuestionPrivate, but the recipient is null. Passing a null recipient is
     * what this class uses for a public answer (commentQuestion does the same).
     */
    @Override
    public boolean answerQuestionPublic(String questionID, String message) {
        if (!isValidCallForQA()) {
            return false;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        if (!canParticipateQA()) {
            return false;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return false;
        }
        if (TextUtils.isEmpty(questionID)) {
            return false;
        }
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        if (!canParticipateQA()) {
            return false;
        }

        ZoomQAQuestion question = component.getQuestionByID(questionID);
        if (question == null) {
            return false;
        }

        if (question.isMarkedAsDismissed()) {
            return false;
        }

        String newMessage = null;
        if (message.length() > 1024) {
            newMessage = message.substring(0, 1024);
        } else {
            newMessage = message;
        }
        // A null recipient marks the answer as public. Success again depends only on a non-empty
        // returned ID.
        String addedID = component.addAnswer(questionID, newMessage, null);
        if (!TextUtils.isEmpty(addedID)) {
            return true;
        }

        return false;
    }

    /**
     * Has no role check; instead it needs comments enabled and attendees able to view all
     * questions. The question is looked up through the cache-backed getQuestion. An ID that cannot
     * be resolved is not rejected here; only a known dismissed question is.
     */
    @Override
    public boolean commentQuestion(String questionID, String message) {
        if (!isValidCallForQA()) {
            return false;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        if (!isQACommentEnabled()) {
            return false;
        }
        if (!isAttendeeCanViewAllQuestions()) {
            return false;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return false;
        }
        if (TextUtils.isEmpty(questionID)) {
            return false;
        }
        if (TextUtils.isEmpty(message)) {
            return false;
        }

        String newMessage = null;
        if (message.length() > 1024) {
            newMessage = message.substring(0, 1024);
        } else {
            newMessage = message;
        }

        IQAItemInfo question = getQuestion(questionID);
        // A null result counts as not dismissed, so the add is still attempted and the component
        // decides.
        boolean isMarkAsDismissed = question != null && question.isMarkedAsDismissed();
        if (isMarkAsDismissed) {
            return false;
        }

        String addedID = component.addAnswer(questionID, newMessage, null);
        if (!TextUtils.isEmpty(addedID)) {
            return true;
        }

        return false;
    }

    /**
     * Moderator action that needs canParticipateQA. The question must be known to the component,
     * not already dismissed, and have no live answering by anyone, including this user.
     */
    @Override
    public boolean dismissQuestion(String questionID) {
        if (!isValidCallForQA()) {
            return false;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        if (!canParticipateQA()) {
            return false;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return false;
        }
        if (TextUtils.isEmpty(questionID)) {
            return false;
        }
        ZoomQAQuestion question = component.getQuestionByID(questionID);
        if (question == null) {
            return false;
        }
        if (question.isMarkedAsDismissed()) {
            return false;
        }
        // Any live answering in progress blocks dismissal, whoever is doing it.
        if (question.getLiveAnsweringCount() > 0) {
            return false;
        }
        if (question.amILiveAnswering()) {
            return false;
        }
        return component.dismissQuestion(questionID);
    }

    /**
     * Unlike the other three toggles, this does not compare with the current setting: it sends the
     * enable or disable command even when the setting already matches. It returns the result of
     * handleConfCmd.
     */
    @Override
    public boolean enableAnonymousQuestion(boolean isEnable) {
        if (!isValidCallForQA()) {
            return false;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }
        if (!isMyselfHostOrCoHost()) {
            return false;
        }
        // isEnable true selects command 120 and false selects 121.
        int cmd = isEnable ? 120 : 121;
        return confMgr.handleConfCmd(cmd);
    }

    /**
     * Sends a command only when the requested state differs from the current one. For example, a
     * request for true while view-all is already on returns true and sends nothing; a request for
     * true while it is off sends 122.
     */
    @Override
    public boolean enableAttendeeViewAllQuestion(boolean isEnable) {
        if (!isValidCallForQA()) {
            return false;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }
        if (!isMyselfHostOrCoHost()) {
            return false;
        }
        boolean isAttendeeCanViewAllQuestions = isAttendeeCanViewAllQuestions();
        if(isEnable && !isAttendeeCanViewAllQuestions) {
            return confMgr.handleConfCmd(122);
        } else if(!isEnable && isAttendeeCanViewAllQuestions) {
            return confMgr.handleConfCmd(123);
        }
        return true;
    }

    /**
     * Same compare-then-send pattern as the view-all toggle: 126 enables comments, 127 disables
     * them, and a matching state returns true without a command.
     */
    @Override
    public boolean enableQAComment(boolean isEnable) {
        if (!isValidCallForQA()) {
            return false;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }
        if (!isMyselfHostOrCoHost()) {
            return false;
        }
        boolean isQACommentEnabled = isQACommentEnabled();
        if(isEnable && !isQACommentEnabled) {
            return confMgr.handleConfCmd(126);
        } else if(!isEnable && isQACommentEnabled) {
            return confMgr.handleConfCmd(127);
        }
        return true;
    }

    /**
     * Same pattern for vote-up: 124 enables, 125 disables, and a matching state returns true with
     * no command sent.
     */
    @Override
    public boolean enableQAVoteup(boolean isEnable) {
        if (!isValidCallForQA()) {
            return false;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }
        if (!isMyselfHostOrCoHost()) {
            return false;
        }
        boolean isQAVoteupEnabled = isQAVoteupEnabled();
        if(isEnable && !isQAVoteupEnabled) {
            return confMgr.handleConfCmd(124);
        } else if(!isEnable && isQAVoteupEnabled) {
            return confMgr.handleConfCmd(125);
        }
        return true;
    }

    /**
     * Succeeds only when this user is the one answering the question live. The ID is not checked
     * for emptiness; an unresolvable ID fails at the null check.
     */
    @Override
    public boolean endLiving(String questionID) {
        if (!isValidCallForQA()) {
            return false;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        if (!canParticipateQA()) {
            return false;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return false;
        }
        ZoomQAQuestion question = component.getQuestionByID(questionID);
        if (question == null) {
            return false;
        }
        if (!question.amILiveAnswering()) {
            return false;
        }
        return component.endLiving(questionID);
    }

    /**
     * Checks the component before the meeting state, the reverse of the list getters; every
     * failure gives 0. It reports the component's count, which can differ from the size of the
     * cache.
     */
    @Override
    public int getAllQuestionCount() {
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return 0;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return 0;
        }
        if (!isQAEnabled()) {
            return 0;
        }
        return component.getQuestionCount();
    }

    /**
     * Returns a fresh ArrayList holding the cached wrappers, so callers can change the list
     * without affecting the cache, though the elements are shared. When Q&A is unavailable it
     * returns null, not an empty list.
     */
    @Override
    public List<IQAItemInfo> getAllQuestionList() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return null;
        }
        if (!isQAEnabled()) {
            return null;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return null;
        }

        List<IQAItemInfo> result = new ArrayList<>(questions.size());
        result.addAll(questions);
        return result;
    }

    /**
     * Cache first. On a miss it wraps the component's answer and records it in answersById, in
     * answers and in the per-question list. Repeated calls for the same ID therefore return the
     * same wrapper instance.
     */
    @Override
    public IAnswerItem getAnswer(String answerID) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return null;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return null;
        }
        IAnswerItem answer = answersById.get(answerID);
        if (answer != null) {
            return answer;
        }

        ZoomQAAnswer nativeAnswer = component.getAnswerByID(answerID);
        answer = new AnswerItem(nativeAnswer);
        answersById.put(answerID, answer);
        answers.add(answer);

        // Grouping uses the question ID reported by the wrapper. The first answer for a question
        // creates its list.
        String questionID = answer.getQuestionID();
        List<IAnswerItem> answersForQuestion = answersByQuestionId.get(questionID);
        if (answersForQuestion == null) {
            answersForQuestion = new ArrayList<>();
            answersByQuestionId.put(questionID, answersForQuestion);
        }
        answersForQuestion.add(answer);

        return answer;
    }

    /**
     * Requires canParticipateQA, like the answered list; users who can only ask get 0.
     */
    @Override
    public int getAnsweredQuestionCount() {
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return 0;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return 0;
        }
        if (!isQAEnabled()) {
            return 0;
        }
        if (!canParticipateQA()) {
            return 0;
        }
        return component.getAnsweredQuestionCount();
    }

    /**
     * Returns null, not an empty list, when the native count is 0. A non-dismissed question counts
     * as answered if it is marked answered or has text or live answers.
     */
    @Override
    public List<IQAItemInfo> getAnsweredQuestionList() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return null;
        }
        if (!isQAEnabled()) {
            return null;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return null;
        }
        if (!canParticipateQA()) {
            return null;
        }

        int count = component.getAnsweredQuestionCount();
        if (count == 0) {
            return null;
        }

        // The native count only sets the initial capacity; the result can be larger or smaller
        // than it.
        List<IQAItemInfo> result = new ArrayList<>(count);
        for (IQAItemInfo question : questions) {
            if (question.isMarkedAsDismissed()) {
                continue;
            }

            // A question with text answers that is not marked answered is counted here and can
            // also appear in getOpenQuestionList, which skips only marked-answered questions.
            boolean isAnswered = question.isMarkedAsAnswered() || question.hasTextAnswers() || question.hasLiveAnswers();
            if (isAnswered) {
                result.add(question);
            }
        }

        // A mismatch is only logged, and the filtered cache result is still returned. For example,
        // a native count of 3 with 2 matching cached questions logs the error and returns 2.
        if (count != result.size()) {
            Log.e("InMeetingQAController", "getAnsweredQuestionList size != native size");
        }
        return result;
    }

    @Override
    public int getDismissedQuestionCount() {
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return 0;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return 0;
        }
        if (!isQAEnabled()) {
            return 0;
        }
        if (!canParticipateQA()) {
            return 0;
        }
        return component.getDismissedQuestionCount();
    }

    /**
     * Needs canParticipateQA. It selects dismissed questions from the cache and returns null when
     * the native dismissed count is 0.
     */
    @Override
    public List<IQAItemInfo> getDismissedQuestionList() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return null;
        }
        if (!isQAEnabled()) {
            return null;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return null;
        }
        if (!canParticipateQA()) {
            return null;
        }

        int count = component.getDismissedQuestionCount();
        if (count == 0) {
            return null;
        }

        List<IQAItemInfo> result = new ArrayList<>(count);
        for (IQAItemInfo question : questions) {
            if (question.isMarkedAsDismissed()) {
                result.add(question);
            }
        }

        if (count != result.size()) {
            Log.e("InMeetingQAController", "getDismissedQuestionList size != native size");
        }
        return result;
    }

    /**
     * Same inverted role check as addQuestion: only users who cannot answer get a count of their
     * own questions.
     */
    @Override
    public int getMyQuestionCount() {
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return 0;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return 0;
        }
        if (!isQAEnabled()) {
            return 0;
        }
        if (canParticipateQA()) {
            return 0;
        }
        return component.getMyQuestionCount();
    }

    /**
     * Available only when canParticipateQA is false. It selects the cached questions that report
     * the current user as sender and returns null when the native count is 0.
     */
    @Override
    public List<IQAItemInfo> getMyQuestionList() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return null;
        }
        if (!isQAEnabled()) {
            return null;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return null;
        }
        if (canParticipateQA()) {
            return null;
        }
        int count = component.getMyQuestionCount();
        if (count == 0) {
            return null;
        }

        List<IQAItemInfo> result = new ArrayList<>(count);
        for (IQAItemInfo question : questions) {
            if (question.isSenderMyself()) {
                result.add(question);
            }
        }

        if (count != result.size()) {
            Log.e("InMeetingQAController", "getMyQuestionList size != native size");
        }
        return result;
    }

    /**
     * Checks the meeting state and the Q&A flag before the component, unlike the other count
     * methods; every failure returns 0.
     */
    @Override
    public int getOpenQuestionCount() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return 0;
        }
        if (!isQAEnabled()) {
            return 0;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return 0;
        }
        if (!canParticipateQA()) {
            return 0;
        }
        return component.getOpenQuestionCount();
    }

    /**
     * A question counts as open when it is neither marked answered nor dismissed. Having text or
     * live answers does not exclude it here.
     */
    @Override
    public List<IQAItemInfo> getOpenQuestionList() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return null;
        }
        if (!isQAEnabled()) {
            return null;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return null;
        }
        if (!canParticipateQA()) {
            return null;
        }
        int count = component.getOpenQuestionCount();
        if (count == 0) {
            return null;
        }

        List<IQAItemInfo> result = new ArrayList<>(count);
        for (IQAItemInfo question : questions) {
            if (question.isMarkedAsAnswered()) {
                continue;
            }
            if (question.isMarkedAsDismissed()) {
                continue;
            }
            result.add(question);
        }

        if (count != result.size()) {
            Log.e("InMeetingQAController", "getOpenQuestionList size != native size");
        }
        return result;
    }

    /**
     * Cache first. On a miss it wraps the component's question and appends it, so lazily found
     * questions come after the loaded ones in every list getter. It returns null when the
     * component does not know the ID.
     */
    @Override
    public IQAItemInfo getQuestion(String questionID) {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return null;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return null;
        }
        IQAItemInfo question = questionsById.get(questionID);
        if (question == null) {
            ZoomQAQuestion nativeQuestion = component.getQuestionByID(questionID);
            if (nativeQuestion == null) {
                return null;
            }
            question = new QAItemInfo(nativeQuestion);
            // Adds to both the list and the map only when the key is absent, so a wrapper is never
            // appended twice for one ID.
            if (!questionsById.containsKey(questionID)) {
                questionsById.put(questionID, question);
                questions.add(question);
            }
        }

        return question;
    }

    /**
     * Returns false when Q&A is off; otherwise it returns the ConfMgr setting. addQuestion uses
     * this to refuse anonymous questions.
     */
    @Override
    public boolean isAskQuestionAnonymouslyEnabled() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }
        return confMgr.isAllowAskQuestionAnonymously();
    }

    /**
     * Also used as a precondition by commentQuestion and voteupQuestion, and compared by
     * enableAttendeeViewAllQuestion before it sends a command.
     */
    @Override
    public boolean isAttendeeCanViewAllQuestions() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }
        return confMgr.isAllowAttendeeViewAllQuestion();
    }

    @Override
    public boolean isQACommentEnabled() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }
        // The comment permission is read from ConfMgr's attendee-answer setting. enableQAComment
        // compares against this value.
        return confMgr.isAllowAttendeeAnswerQuestion();
    }

    /**
     * Q&A counts as on unless the conference context reports it off. A missing context gives
     * false, which every guarded method then reports as false, 0 or null.
     */
    @Override
    public boolean isQAEnabled() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }
        return !confContext.isQANDAOFF();
    }

    /**
     * Read by voteupQuestion as a precondition and by enableQAVoteup to decide whether a command
     * is needed.
     */
    @Override
    public boolean isQAVoteupEnabled() {
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }
        return confMgr.isAllowAttendeeUpvoteQuestion();
    }

    @Override
    public void removeQAListener(InMeetingQAListener listener) {
        listeners.remove(listener);
    }

    /**
     * Refuses only a question that is known and not dismissed. An ID that getQuestion cannot
     * resolve still reaches component.reopenQuestion, which gives the final result.
     */
    @Override
    public boolean reopenQuestion(String questionID) {
        if (!isValidCallForQA()) {
            return false;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        if (!canParticipateQA()) {
            return false;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return false;
        }
        if (TextUtils.isEmpty(questionID)) {
            return false;
        }
        IQAItemInfo question = getQuestion(questionID);
        boolean isNotDismissed = question != null && !question.isMarkedAsDismissed();
        if (isNotDismissed) {
            return false;
        }

        return component.reopenQuestion(questionID);
    }

    /**
     * Starting live answering needs a question that is not dismissed, not marked answered and not
     * being answered live by anyone, this user included.
     */
    @Override
    public boolean startLiving(String questionID) {
        if (!isValidCallForQA()) {
            return false;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        if (!canParticipateQA()) {
            return false;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return false;
        }
        ZoomQAQuestion question = component.getQuestionByID(questionID);
        if (question == null) {
            return false;
        }
        if (question.isMarkedAsDismissed()) {
            return false;
        }
        if (question.isMarkedAsAnswered()) {
            return false;
        }
        if (question.getLiveAnsweringCount() > 0) {
            return false;
        }
        if (question.amILiveAnswering()) {
            return false;
        }
        return component.startLiving(questionID);
    }

    /**
     * isUpvote true asks for an upvote and false revokes one. It needs view-all and vote-up both
     * enabled. For a cached question, a request that matches the current vote (such as upvoting an
     * already-upvoted question) returns false.
     */
    @Override
    public boolean voteupQuestion(String questionID, boolean isUpvote) {
        if (!isValidCallForQA()) {
            return false;
        }
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return false;
        }
        if (!isQAEnabled()) {
            return false;
        }
        if (!isAttendeeCanViewAllQuestions()) {
            return false;
        }
        if (!isQAVoteupEnabled()) {
            return false;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return false;
        }
        if (TextUtils.isEmpty(questionID)) {
            return false;
        }
        // If the question cannot be resolved, the dismissed and vote-state checks are skipped and
        // the request goes to the component as is.
        IQAItemInfo question = getQuestion(questionID);
        if (question != null) {
            if (question.isMarkedAsDismissed()) {
                return false;
            }

            if (isUpvote == question.isMySelfUpvoted()) {
                return false;
            }
        }
        if (isUpvote) {
            return component.upvoteQuestion(questionID);
        } else {
            return component.revokeUpvoteQuestion(questionID);
        }
    }

    /**
     * Clears the cache without reloading. The lists stay empty until onRefreshQAUI runs or
     * getQuestion and getAnswer find items again.
     */
    private void resetQAState() {
        clearCache();
    }

    /**
     * Posted to the main looper. The meeting-state check runs when the runnable executes, so a
     * status that arrives just before the meeting becomes unusable is dropped.
     */
    private void notifyAllowAttendeeVoteupStatus(boolean isAllow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ZoomMeetingState.canOperateInMeeting()) {
                    return;
                }
                IListener[] listeners = InMeetingQAControllerImpl.this.listeners.getAll();
                if (listeners != null) {
                    for (IListener listener : listeners) {
                        ((InMeetingQAListener)listener).onAllowAttendeeVoteupQuestionStatus(isAllow);
                    }
                }
            }
        });
    }

    /**
     * Caches the answer before dispatch, so listeners that call getAnswer or getAnswersForQuestion
     * from the callback find it.
     */
    private void notifyReceiveAnswer(String answerID) {
        IAnswerItem answer = answersById.get(answerID);
        if (answer == null) {
            getAnswer(answerID);
        }

        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((InMeetingQAListener)listener).onReceiveAnswer(answerID);
            }
        }
    }

    /**
     * Clears first, so a refresh never keeps stale or duplicate wrappers. It reads indices 0 to
     * count-1 and skips null entries. If two entries share an ID, both go into the list and the
     * map keeps the later one.
     */
    private void loadQuestions() {
        clearCache();
        if (!ZoomMeetingState.canOperateInMeeting()) {
            return;
        }
        ZoomQAComponent component = ConfMgr.getInstance().getQAComponent();
        if (component == null) {
            return;
        }
        int count = component.getQuestionCount();
        for (int i = 0; i < count; i++) {
            ZoomQAQuestion nativeQuestion = component.getQuestionAt(i);
            if (nativeQuestion != null) {
                IQAItemInfo question = new QAItemInfo(nativeQuestion);
                questions.add(question);
                questionsById.put(question.getQuestionID(), question);
            }
        }
    }

    /**
     * The five structures are cleared together so that the lists and maps never disagree.
     */
    private void clearCache() {
        questions.clear();
        answers.clear();
        answersById.clear();
        questionsById.clear();
        answersByQuestionId.clear();
    }

    /**
     * Same posting and re-check pattern as notifyAllowAttendeeVoteupStatus, for the
     * anonymous-question setting.
     */
    private void notifyAllowAskAnonymousStatus(boolean isAllow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ZoomMeetingState.canOperateInMeeting()) {
                    return;
                }
                IListener[] listeners = InMeetingQAControllerImpl.this.listeners.getAll();
                if (listeners != null) {
                    for (IListener listener : listeners) {
                        ((InMeetingQAListener)listener).onAllowAskQuestionAnonymousStatus(isAllow);
                    }
                }
            }
        });
    }

    /**
     * Main-thread dispatch of the comment permission, with the meeting state re-checked when the
     * runnable runs.
     */
    private void notifyAllowAttendeeCommentStatus(boolean isAllow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ZoomMeetingState.canOperateInMeeting()) {
                    return;
                }
                IListener[] listeners = InMeetingQAControllerImpl.this.listeners.getAll();
                if (listeners != null) {
                    for (IListener listener : listeners) {
                        ((InMeetingQAListener)listener).onAllowAttendeeCommentQuestionStatus(isAllow);
                    }
                }
            }
        });
    }

    /**
     * Main-thread dispatch of the view-all permission, with the same meeting-state re-check.
     */
    private void notifyAllowAttendeeViewAllStatus(boolean isAllow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ZoomMeetingState.canOperateInMeeting()) {
                    return;
                }
                IListener[] listeners = InMeetingQAControllerImpl.this.listeners.getAll();
                if (listeners != null) {
                    for (IListener listener : listeners) {
                        ((InMeetingQAListener)listener).onAllowAttendeeViewAllQuestionStatus(isAllow);
                    }
                }
            }
        });
    }

    /**
     * Caches the question through getQuestion before dispatch, so listeners can read it from the
     * list getters during the callback.
     */
    private void notifyReceiveQuestion(String questionID) {
        IQAItemInfo question = questionsById.get(questionID);
        if (question == null) {
            getQuestion(questionID);
        }

        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((InMeetingQAListener)listener).onReceiveQuestion(questionID);
            }
        }
    }

    /**
     * The first guard of every action method; it returns false when ConfMgr has no instance.
     */
    private boolean isValidCallForQA(){
        ConfMgr confMgr = ConfMgr.getInstance();
        if(confMgr == null) {
            return false;
        }
        return confMgr.isValidCallForQA();
    }

    /**
     * Dispatched directly with the native success flag; the cache is not touched.
     */
    private void notifyRevokeUpvote(String questionID, boolean isSuccess) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((InMeetingQAListener)listener).onRevokeUpvoteQuestion(questionID, isSuccess);
            }
        }
    }

    private void notifyUpvote(String questionID, boolean isSuccess) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((InMeetingQAListener)listener).onUpvoteQuestion(questionID, isSuccess);
            }
        }
    }

    private void notifyQuestionDismissed(String questionID) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((InMeetingQAListener)listener).onQuestionMarkedAsDismissed(questionID);
            }
        }
    }

    /**
     * Caches the answer only when the add succeeded and it is not already cached. Failed adds are
     * still reported to listeners with false.
     */
    private void notifyAddAnswer(String answerID, boolean isSuccess) {
        if (isSuccess && !answersById.containsKey(answerID)) {
            getAnswer(answerID);
        }

        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((InMeetingQAListener)listener).onAddAnswer(answerID, isSuccess);
            }
        }
    }

    private void notifyReopenQuestion(String questionID) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((InMeetingQAListener)listener).onReopenQuestion(questionID);
            }
        }
    }

    private void notifyUserEndLiving(String questionID) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((InMeetingQAListener)listener).onUserEndLiving(questionID);
            }
        }
    }

    /**
     * Same pattern as notifyAddAnswer: a successful new question is cached through getQuestion
     * before listeners are told, and a failure is reported without caching.
     */
    private void notifyAddQuestion(String questionID, boolean isSuccess) {
        if (isSuccess && !questionsById.containsKey(questionID)) {
            getQuestion(questionID);
        }

        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((InMeetingQAListener)listener).onAddQuestion(questionID, isSuccess);
            }
        }
    }

    private void notifyUserLivingReply(String questionID) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((InMeetingQAListener)listener).onUserLivingReply(questionID);
            }
        }
    }

    /**
     * Gate for the four setting toggles. A missing ConfMgr or current user gives false.
     */
    private boolean isMyselfHostOrCoHost() {
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }

        CmmUser myself = confMgr.getMyself();
        if (myself == null) {
            return false;
        }
        return myself.isHost() || myself.isCoHost();
    }

    /**
     * True for a host or co-host. Otherwise it is true only in a webinar, for a user who is
     * neither kind of view-only user. For example, a non-host in a regular meeting gets false, so
     * that user can ask questions but cannot answer or moderate.
     */
    private boolean canParticipateQA() {
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return false;
        }

        CmmUser myself = confMgr.getMyself();
        if (myself == null) {
            return false;
        }

        if (myself.isHost() || myself.isCoHost()) {
            return true;
        }

        return ZoomMeetingState.isWebinarMeeting()
                && !myself.isViewOnlyUser()
                && !myself.isViewOnlyUserCanTalk();
    }

    private void notifyQAConnected(boolean success) {
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((InMeetingQAListener)listener).onQAConnected(success);
            }
        }
    }

    /**
     * Returns null for a question with no cached answers, and otherwise a new list holding the
     * cached answers, so callers cannot change the shared per-question list. Lists in the map are
     * created together with their first answer, so they are not empty.
     */
    protected List<IAnswerItem> getAnswersForQuestion(String questionID) {
        List<IAnswerItem> mappedAnswers = answersByQuestionId.get(questionID);
        if (mappedAnswers == null || mappedAnswers.isEmpty()) {
            return mappedAnswers;
        }
        List<IAnswerItem> answers = new ArrayList<>(mappedAnswers.size());
        answers.addAll(mappedAnswers);
        return answers;
    }
}
