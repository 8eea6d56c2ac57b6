/*
 * Multiple-choice question record that Android can pass between components as a Parcelable. It
 * carries the question text and optional image bytes, four text choices with matching image byte
 * arrays, the answer with its explanation and image, and bookkeeping such as level, rank, isActive
 * and audit strings. writeToParcel flattens the fields in one fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two must
 * be edited together.
 */
package com.example.ehiddenbrain_v03.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Mcq implements Parcelable{
    /**
     * The Android framework looks up this public static CREATOR field by name to rebuild Mcq
     * objects from a Parcel; renaming or removing it breaks unparcelling.
     */
    public static final Creator<Mcq> CREATOR = new Creator<Mcq>() {
        @Override
        public Mcq createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which consumes the parcel in write order.
            return new Mcq(in);
        }

        @Override
        public Mcq[] newArray(int size) {
            // Returns a new array whose size slots are all null.
            return new Mcq[size];
        }
    };
    private int mcqId  ;

    private int dataVideoId;

    private String question;

    /**
     * Images are raw byte arrays with no format information; the accessors hand out the stored
     * array itself, not a copy.
     */
    private byte[] questionImg;

    /**
     * numberOfChoice is stored separately and is not tied to how many of choiceA to choiceD are
     * non-null.
     */
    private int numberOfChoice;

    private String questionType;

    private String level;

    private String choiceA;

    private String choiceB;

    private String choiceC;

    private String choiceD;

    private byte[] choiceAImg;

    private byte[] choiceBImg;

    private byte[] choiceCImg;

    private byte[] choiceDImg;

    /**
     * answer is a free string; nothing here checks it against the choice fields.
     */
    private String answer;

    private int isActive;

    private String reserved1;

    private String reserved2;

    private String createdDatetime;

    private String updatedDatetime;

    private String createdBy;

    private String updatedBy;

    /**
     * rank, answerExplanation and answerImg are set only through setters or by unparcelling,
     * because the long constructor omits them.
     */
    private String rank;

    private String answerExplanation;

    private byte[] answerImg;

    /**
     * Leaves every reference field null and every int at 0; it is separate from the Parcel
     * constructor.
     */
    public Mcq() {
    }

    /**
     * Accessors mostly use underscore names such as getChoice_a_img, so bean introspection sees
     * choice_a_img; getAnswer, getLevel, getQuestion and getRank keep plain names.
     */
    public String getAnswer() {
        return answer;
    }

    public String getAnswer_explanation() {
        return answerExplanation;
    }

    public byte[] getAnswer_img() {
        return answerImg;
    }

    public String getChoice_a() {
        return choiceA;
    }

    public byte[] getChoice_a_img() {
        return choiceAImg;
    }

    public String getChoice_b() {
        return choiceB;
    }
 
    public byte[] getChoice_b_img() {
        return choiceBImg;
    }

    public String getChoice_c() {
        return choiceC;
    }

    public byte[] getChoice_c_img() {
        return choiceCImg;
    }

    public String getChoice_d() {
        return choiceD;
    }

    public byte[] getChoice_d_img() {
        return choiceDImg;
    }

    public String getCreated_by() {
        return createdBy;
    }

    public String getCreated_datetime() {
        return createdDatetime;
    }

    public int getData_video_id() {
        return dataVideoId;
    }

    public int getIs_active() {
        return isActive;
    }

    public String getLevel() {
        return level;
    }

    public int getMcq_id() {
        return mcqId;
    }

    public int getNumber_of_choice() {
        return numberOfChoice;
    }

    public String getQuestion() {
        return question;
    }

    public byte[] getQuestion_img() {
        return questionImg;
    }

    public String getQuestion_type() {
        return questionType;
    }

    public String getRank() {
        return rank;
    }

    public String getReserved_1() {
        return reserved1;
    }

    public String getReserved_2() {
        return reserved2;
    }

    public String getUpdated_by() {
        return updatedBy;
    }

    public String getUpdated_datetime() {
        return updatedDatetime;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswer_explanation(String answerExplanation) {
        this.answerExplanation = answerExplanation;
    }

    /**
     * Keeps the caller's array reference, so later edits to it also change this Mcq and what a
     * later writeToParcel emits.
     */
    public void setAnswer_img(byte[] answerImg) {
        this.answerImg = answerImg;
    }

    public void setChoice_a(String choiceA) {
        this.choiceA = choiceA;
    }

    public void setChoice_a_img(byte[] choiceAImg) {
        this.choiceAImg = choiceAImg;
    }

    public void setChoice_b(String choiceB) {
        this.choiceB = choiceB;
    }

    public void setChoice_b_img(byte[] choiceBImg) {
        this.choiceBImg = choiceBImg;
    }

    public void setChoice_c(String choiceC) {
        this.choiceC = choiceC;
    }

    public void setChoice_c_img(byte[] choiceCImg) {
        this.choiceCImg = choiceCImg;
    }

    public void setChoice_d(String choiceD) {
        this.choiceD = choiceD;
    }

    public void setChoice_d_img(byte[] choiceDImg) {
        this.choiceDImg = choiceDImg;
    }

    public void setCreated_by(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreated_datetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setData_video_id(int dataVideoId) {
        this.dataVideoId = dataVideoId;
    }

    public void setIs_active(int isActive) {
        this.isActive = isActive;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMcq_id(int mcqId) {
        this.mcqId = mcqId;
    }

    public void setNumber_of_choice(int numberOfChoice) {
        this.numberOfChoice = numberOfChoice;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestion_img(byte[] questionImg) {
        this.questionImg = questionImg;
    }

    public void setQuestion_type(String questionType) {
        this.questionType = questionType;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setReserved_1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public void setReserved_2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public void setUpdated_by(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdated_datetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor; only ints, strings and byte arrays are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Write order is the wire format: each write here must match the read at the same position
        // in Mcq(Parcel), or later fields are read from the wrong offsets. For example, swapping
        // choiceA and choiceB here alone would read each into the other, and inserting an extra
        // int between them would shift every later value.
        dest.writeInt(mcqId);
        dest.writeInt(dataVideoId);
        dest.writeString(question);
        // Each image array is copied into the parcel in full, so several large images can exceed
        // the limited size of a binder transaction.
        dest.writeByteArray(questionImg);
        dest.writeInt(numberOfChoice);
        dest.writeString(questionType);
        dest.writeString(level);
        dest.writeString(choiceA);
        dest.writeString(choiceB);
        dest.writeString(choiceC);
        dest.writeString(choiceD);
        dest.writeByteArray(choiceAImg);
        dest.writeByteArray(choiceBImg);
        dest.writeByteArray(choiceCImg);
        dest.writeByteArray(choiceDImg);
        dest.writeString(answer);
        dest.writeInt(isActive);
        dest.writeString(reserved1);
        dest.writeString(reserved2);
        dest.writeString(createdDatetime);
        dest.writeString(updatedDatetime);
        dest.writeString(createdBy);
        dest.writeString(updatedBy);
        // These three fields are written last and read last; a new field has to go at the same
        // position in both methods.
        dest.writeString(rank);
        dest.writeString(answerExplanation);
        dest.writeByteArray(answerImg);
    }

    /**
     * Takes 23 of the 26 fields positionally; with four text choices and four image arrays side by
     * side, swapping two same-typed arguments still compiles.
     */
    public Mcq(int mcqId, int dataVideoId, String question, byte[] questionImg, int numberOfChoice, String questionType,
               String level, String choiceA, String choiceB, String choiceC, String choiceD, byte[] choiceAImg,
               byte[] choiceBImg, byte[] choiceCImg, byte[] choiceDImg, String answer, int isActive, String reserved1,
               String reserved2, String createdDatetime, String updatedDatetime, String createdBy, String updatedBy) {
        super();
        this.mcqId = mcqId;
        this.dataVideoId = dataVideoId;
        this.question = question;
        this.questionImg = questionImg;
        this.numberOfChoice = numberOfChoice;
        this.questionType = questionType;
        this.level = level;
        this.choiceA = choiceA;
        this.choiceB = choiceB;
        this.choiceC = choiceC;
        this.choiceD = choiceD;
        this.choiceAImg = choiceAImg;
        this.choiceBImg = choiceBImg;
        this.choiceCImg = choiceCImg;
        this.choiceDImg = choiceDImg;
        this.answer = answer;
        this.isActive = isActive;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
        this.createdBy = createdBy;
        this.updatedBy = updatedBy;
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a parcel written in any other order yields
     * mismatched fields or a failed read.
     */
    protected Mcq(Parcel in) {
        mcqId = in.readInt();
        dataVideoId = in.readInt();
        question = in.readString();
        // createByteArray allocates a new array for each image, so the rebuilt Mcq shares no
        // arrays with the one that was written.
        questionImg = in.createByteArray();
        numberOfChoice = in.readInt();
        questionType = in.readString();
        level = in.readString();
        choiceA = in.readString();
        choiceB = in.readString();
        choiceC = in.readString();
        choiceD = in.readString();
        choiceAImg = in.createByteArray();
        choiceBImg = in.createByteArray();
        choiceCImg = in.createByteArray();
        choiceDImg = in.createByteArray();
        answer = in.readString();
        isActive = in.readInt();
        reserved1 = in.readString();
        reserved2 = in.readString();
        createdDatetime = in.readString();
        updatedDatetime = in.readString();
        createdBy = in.readString();
        updatedBy = in.readString();
        rank = in.readString();
        answerExplanation = in.readString();
        answerImg = in.createByteArray();
    }
}
