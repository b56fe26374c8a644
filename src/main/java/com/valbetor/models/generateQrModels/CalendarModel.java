/*
 * Event fields filled by CalendarHelper; start and end stay as raw, unparsed text.
 */
package com.valbetor.models.generateQrModels;

public class CalendarModel implements IGenerateQrModel
{
    public String summary;

    public String location;

    public String description;

    public String dtStart;

    public String dtEnd;

}
