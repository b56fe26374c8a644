/*
 * Mailto parts filled by EmailHelper; subject and body stay null when absent.
 */
package com.valbetor.models.generateQrModels;

public class EmailModel implements IGenerateQrModel {
    public String email;
    public String subject;
    public String body;
}
