package com.belrebex.txl.calendar.widget;

/** Marker base class of the calendar items; it has no members */

public class EmptyMarker
{
}
