package net.brivora.screenrecorder.service;

/** The orientation listener started again after a restart of the push: the same listener. */
public class ScreenChangeService extends ScreenRecordListenerService {
}
