package com.nd.up91.module.exercise.data;

import java.io.Serializable;

/**
 * 试卷结构中的一部分（大题）。
 */
public class PaperStructure implements Serializable {
}
