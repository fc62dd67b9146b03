/*
 * Holds one purchased item's display data as five Strings: avatar, teacher name, grade, class
 * state and class type. The constructor takes them in the order avator, teacherName, grade,
 * classState, classType, which differs from the field order, and since all five are Strings a
 * wrong positional order still compiles.
 */
package com.dranetra.model;

public class HasBuyModel {
    /**
     * The fields are package-private, so other classes in com.dranetra.model can also read and
     * write them directly.
     */
    String classState;
    String classType;
    String avator;
    String teacherName;
    String grade;

    public HasBuyModel(String avator,String teacherName,String grade,String classState,String classType) {
        this.avator = avator;
        this.grade = grade;
        this.classState = classState;
        this.teacherName = teacherName;
        this.classType = classType;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }
    public void setClassState(String classState) {
        this.classState = classState;
    }
    public void setClassType(String classType) {
        this.classType = classType;
    }
    public void setGrade(String grade) {
        this.grade = grade;
    }
    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getAvator(){
        return avator;
    }
    public String getClassState(){
        return classState;
    }
    public String getClassType(){
        return classType;
    }
    public String getGrade(){
        return grade;
    }
    public String getTeacherName(){
        return teacherName;
    }

}
