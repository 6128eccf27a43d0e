package com.melnetor.beautycontest.upload;

public interface WorkUploader {

    void prepare();

    /** Sends the image at imagePath with the Instagram id; the result reaches the JoinCallback. */
    void upload(String inid, String imagePath);
}
