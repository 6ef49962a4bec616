/*
 * Holds one page of finished races, read from JSON with Jackson and also declared as an
 * ActiveAndroid table. Only the total count is mapped to a table column. The race list comes only
 * from the JSON "Items" key and is not stored in the table by this class.
 */
package com.hy.up91.android.edu.service.model.race;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.race.FinishRace;

import java.io.Serializable;
import java.util.List;

/**
 * 已结束赛事的分页列表
 */
@Table(name = "FinishRaceList")
public class FinishRaceList extends Model implements Serializable {

    /**
     * The only field with both a table column and a JSON name, so it is the only value stored in
     * the table.
     */
    @Column(name = "totalCount")
    @JsonProperty("TotalCount")
    private int totalCount;
    @JsonProperty("Items")
    private List<FinishRace> races;

    public int getTotalCount() {
        return totalCount;
    }

    public List<FinishRace> getRaces() {
        return races;
    }
}
