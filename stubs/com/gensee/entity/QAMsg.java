package com.gensee.entity;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.entity.QAMsg): a question and answer of a recorded lesson.
 */
public class QAMsg {
}
