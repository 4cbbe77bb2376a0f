/*
 * Holds an exercise's id and name as Strings. The no-arg constructor leaves both null until the
 * setters run.
 */
package com.midaria.model;

/**
 * An exercise of a chapter.
 */
public class ExcerciseEntity {

    String exerciseId,exerciseName;

    public ExcerciseEntity() {
    }

    /**
     * Spinner placeholder: only exerciseName is set.
     */
    public ExcerciseEntity(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }
}
