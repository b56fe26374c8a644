/*
 * Holds plain text content as a single field.
 */
package com.valbetor.models.generateQrModels;

public class TextModel implements IGenerateQrModel {
    public String text;
}
