/*
 * Fetches the signed-in user's notes on exercise questions from the remote API, tags each note
 * with user, course, question and a note-type marker, and mirrors some results into the local
 * database; it also preloads nearby questions with their latest answers. Every method is static
 * and reads course and user ids from AssistModule's user state on each call. Each network response
 * is checked with throwExceptionIfError, so a failed call throws BizException before anything is
 * written. preloadQuestions and getQuestion both go through loadQuestions and then
 * saveUserAnswers, so questions are stored before their answers.
 */
package com.up91.android.exercise.service.note;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.base.ModelRepository;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.AnswerStateUpdater;
import com.up91.android.exercise.service.model.CollectResult;
import com.up91.android.exercise.service.model.LastSerialId;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.model.SaveMyNote;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 批注服务，对接批注接口，实现批注相关操作
 */
public class NoteService {

    /**
     * 根据试题id,从网络读取自己的批注并存入数据库
     *
     * @param questionId
     * @return
     * @throws BizException
     */
    public static ArrayList<Note> fetchMyNotes(int questionId) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        // The same fetchNotes call with arguments 0 and 1 is used wherever the user's own notes
        // are fetched in this class.
        BaseEntry<List<Note>> baseEntry = AppClient.INSTANCE.getApi().fetchNotes(courseId, questionId, 0, 1);
        baseEntry.throwExceptionIfError();
        // A null or empty response returns null rather than an empty list, so callers must
        // null-check.
        if (baseEntry.getData() != null && baseEntry.getData().size() > 0) {
            List<Note> noteList = baseEntry.getData();
            if (noteList != null && noteList.size() > 0) {
                for (Note note : noteList) {
                    // These fields are set so that the stored rows match the WhereCondition below;
                    // the uid is kept as a string.
                    note.setUid(String.valueOf(uid));
                    note.setNoteType("MY_NOTE_TYPE");
                    note.setQuestionId(questionId);
                    note.setCourseId(courseId);
                }
                // Scoping by noteType MY_NOTE_TYPE makes replaceAll swap only this user's own
                // notes for this question, leaving any OTHER_NOTE_TYPE rows in place.
                WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                        .and("courseId", courseId)
                        .and("questionId", questionId)
                        .and("noteType", "MY_NOTE_TYPE");
                new ModelRepository<>(Note.class, condition.getClause(), condition.getArgs()).replaceAll(noteList);
                return (ArrayList<Note>) noteList;
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Posts the note to the server and, only when the server's result is 1, brings the local copy
     * in line; the server result is returned either way.
     */
    public static RequestIntResult saveNote(int questionId, String noteContent) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        BaseEntry<RequestIntResult> baseEntry = AppClient.INSTANCE.getApi().saveNote(courseId, new SaveMyNote(questionId, noteContent));
        baseEntry.throwExceptionIfError();
        WhereCondition condition = new WhereCondition("uid", uid).and("courseId", courseId)
                .and("questionId", questionId).and("noteType", "MY_NOTE_TYPE");
        if (1 == baseEntry.getData().getResult()) {
            // executeSingle takes one matching local row; if one exists, only its content is
            // changed and saved in place.
            Note note = new Select().from(Note.class).where(condition.getClause(), condition.getArgs()).executeSingle();
            if (null != note) {
                note.setContent(noteContent);
                note.save();
            } else {
                // With no local row, the notes are fetched again, and fetchMyNotes stores them
                // itself; its return value is not used here.
                fetchMyNotes(questionId);
            }
        }
        return baseEntry.getData();
    }


    /**
     * 获取除去自己以外的批注
     *
     * @param questionId
     * @param page
     * @param pageSize
     * @return
     */
    public static NoteListResult fetchNoteList(int questionId, int page, int pageSize) throws BizException {
        // Returns the server's page of other users' notes as is, or null when the data is null;
        // nothing is written to the database.
        NoteListResult noteList = null;
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        BaseEntry<NoteListResult> baseEntry = AppClient.INSTANCE.getApi().fetchOtherNotePage(courseId, questionId, page, pageSize);
        baseEntry.throwExceptionIfError();
        if (baseEntry.getData() != null) {
            noteList = baseEntry.getData();
        }
        return noteList;
    }


    /**
     * 同步获取所有批注，包括自己的和前N条其他去的人的
     *
     * @param questionId
     * @param page
     * @return
     * @throws BizException
     */
    public static NoteListResult fetchAllNotes(int questionId, int page) throws BizException {
        // Combines the user's own notes with one page of other users' notes and stores the
        // combined list locally.
        NoteListResult result = new NoteListResult();
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        List<Note> totalNoteList = new ArrayList<>();
  /* get my note*/
        BaseEntry<List<Note>> baseEntry = AppClient.INSTANCE.getApi().fetchNotes(courseId, questionId, 0, 1);
        baseEntry.throwExceptionIfError();
        List<Note> myNoteList = baseEntry.getData();
        if (myNoteList != null && myNoteList.size() > 0) {
            for (Note note : myNoteList) {
                note.setUid(String.valueOf(uid));
                note.setNoteType("MY_NOTE_TYPE");
                note.setQuestionId(questionId);
                note.setCourseId(courseId);
            }
            totalNoteList.addAll(myNoteList);
        }
   /*get other note*/
        baseEntry = AppClient.INSTANCE.getApi().fetchOtherNotes(courseId, questionId, page);
        baseEntry.throwExceptionIfError();
        List<Note> otherNoteList = baseEntry.getData();
        if (otherNoteList != null && otherNoteList.size() > 0) {
            for (Note note : otherNoteList) {
                // Other users' notes are also stamped with the current user's uid, so they are
                // stored under the viewer's scope.
                note.setUid(String.valueOf(uid));
                note.setNoteType("OTHER_NOTE_TYPE");
                note.setQuestionId(questionId);
                note.setCourseId(courseId);
            }
            totalNoteList.addAll(otherNoteList);
        }

   /*hold in db*/
        if (totalNoteList != null && totalNoteList.size() > 0) {
            // The condition has no noteType, so replaceAll replaces both own and other rows for
            // this question; for example, 1 own note and 5 others become the 6 stored rows. When
            // both lists are empty, null is returned and the database is left unchanged.
            WhereCondition condition = new WhereCondition("uid", uid)
                    .and("courseId", courseId)
                    .and("questionId", questionId);
            new ModelRepository<>(Note.class, condition.getClause(), condition.getArgs()).replaceAll(totalNoteList);
            result.setNoteList((ArrayList<Note>) totalNoteList);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Same merge as fetchAllNotes but uses the paged other-notes endpoint and stores nothing
     * locally.
     */
    public static NoteListResult fetchNotesPage(int questionId, int page, int pageSize) throws BizException {
        NoteListResult result = new NoteListResult();
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        long uid = AssistModule.INSTANCE.getUserState().getUserId();

        int totalCount = 0;
        List<Note> totalNoteList = new ArrayList<>();
  /* get my note*/
        BaseEntry<List<Note>> baseEntry = AppClient.INSTANCE.getApi().fetchNotes(courseId, questionId, 0, 1);
        baseEntry.throwExceptionIfError();
        List<Note> myNoteList = baseEntry.getData();
        if (myNoteList != null && myNoteList.size() > 0) {
            for (Note note : myNoteList) {
                note.setUid(String.valueOf(uid));
                note.setNoteType("MY_NOTE_TYPE");
                note.setQuestionId(questionId);
                note.setCourseId(courseId);
            }
            totalNoteList.addAll(myNoteList);
        }
   /* get other note*/
        BaseEntry<NoteListResult> noteResult = AppClient.INSTANCE.getApi().fetchOtherNotePage(courseId, questionId, page, pageSize);
        noteResult.throwExceptionIfError();

        List<Note> otherNoteList = noteResult.getData().getNoteList();
        if (otherNoteList != null && otherNoteList.size() > 0) {
            for (Note note : otherNoteList) {
                note.setUid(String.valueOf(uid));
                note.setNoteType("OTHER_NOTE_TYPE");
                note.setQuestionId(questionId);
                note.setCourseId(courseId);
            }
            // totalCount is set only when the page holds other notes, so it stays 0 when only the
            // user's own note exists.
            totalCount = noteResult.getData().getTotalCount();
            totalNoteList.addAll(otherNoteList);
        }

        // Returns null when neither source produced a note.
        if (totalNoteList != null && totalNoteList.size() > 0) {
            result.setNoteList((ArrayList<Note>) totalNoteList);
            result.setTotalCount(totalCount);
            return result;
        } else {
            return null;
        }
    }


    /**
     * Picks a window of ids around questionId from the list, then downloads any that are not yet
     * in the local database.
     */
    public static None preloadQuestions(ArrayList<Integer> list, int questionId) throws BizException {
        int start = 0;
        int end = 7;
        if (list == null || list.size() <= 0) {
            return null;
        }
        List<Integer> toLoadList;
        List<Integer> loadList = new ArrayList<>();
        loadList.addAll(list);
        // indexOf gives -1 when questionId is absent; that falls into the first branch, so the
        // window starts at the list's beginning.
        int index = loadList.indexOf(questionId);
        // Worked cases for a list of 20 ids: index 2 gives start 0, end 7; index 18 gives end 20,
        // start 13. For a list of 5 with index 4, start is max(0, 5 - 7) = 0 and end is 5.
        if (index - 3 <= 0) {
            start = 0;
            if (7 > loadList.size()) {
                end = loadList.size();
            }
        } else {
            if (index + 3 >= loadList.size()) {
                end = loadList.size();
                start = (loadList.size() - 7 < 0) ? 0 : (loadList.size() - 7);
            } else {
                if (!(index - 3 <= 0 && index + 3 >= loadList.size())) {
                    // subList's end is exclusive, so here the window covers index-3 to index+2;
                    // for index 10 in a list of 20 that is positions 7 through 12.
                    start = index - 3;
                    end = index + 3;
                } else {
                    end = loadList.size();
                }
            }
        }

        toLoadList = new ArrayList<>();
        // Copying the view lets ids be removed below without touching the caller's list.
        toLoadList.addAll(loadList.subList(start, end));

        Iterator<Integer> iterator = toLoadList.iterator();
        while (iterator.hasNext()) {
            Integer thisQuestionId = iterator.next();
            // Ids whose question is already stored locally are dropped, so only missing questions
            // are fetched.
            Question question = ExerciseDao.queryQuestion(thisQuestionId);
            if (question != null) {
                iterator.remove();
            }
        }
        if (toLoadList != null && toLoadList.size() > 0) {
            loadQuestions(toLoadList);
            // Runs after loadQuestions, so answers are fetched only once their questions are
            // saved.
            saveUserAnswers(toLoadList);
        }
        // The return value is always null; callers get nothing back.
        return null;
    }

    /**
     * Sends one fetchSerialUserAnswers request per serial-id entry, each with a single question
     * id, collects every answer, updates answer states, then saves each answer. An error on any
     * request throws before any answer is saved.
     */
    private static void saveUserAnswers(List<Integer> questionList) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        List<LastSerialId> lastSerialIds = loadLastSerialIds(questionList);
        if (lastSerialIds != null && lastSerialIds.size() > 0) {
            List<UserAnswer> userAnswers = new ArrayList<>();
            for (LastSerialId lastSerialId : lastSerialIds) {
                List<Integer> questionIds = new ArrayList<>();
                questionIds.add(lastSerialId.getQuestionId());
                // The literal arguments true and 6 are passed unchanged on every request.
                BaseEntry<List<UserAnswer>> newBaseEntry = AppClient.INSTANCE.getApi().fetchSerialUserAnswers(courseId, lastSerialId.getSerialId(), lastSerialId.getType(), questionIds, true, 6);
                newBaseEntry.throwExceptionIfError();
                if (newBaseEntry.getData() != null && newBaseEntry.getData().size() > 0) {
                    userAnswers.addAll(newBaseEntry.getData());
                }
            }
            if (userAnswers != null && userAnswers.size() > 0) {
                AnswerStateUpdater.updateAnswerStates(userAnswers);
                for (UserAnswer userAnswer : userAnswers) {
                    userAnswer.save();
                }
            }
        }
    }

    /**
     * Fetches questions and their collect results in two calls, both checked for errors before
     * either is used, then merges them and saves each question.
     */
    private static List<Question> loadQuestions(List<Integer> list) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        List<Question> questionList = null;
        BaseEntry<List<Question>> questionBaseEntry = AppClient.INSTANCE.getApi().fetchQuestions(courseId, list);
        questionBaseEntry.throwExceptionIfError();
        BaseEntry<List<CollectResult>> checkResultBaseEntry = AppClient.INSTANCE.getApi().fetchCollectResults(courseId, list);
        checkResultBaseEntry.throwExceptionIfError();
        questionList = questionBaseEntry.getData();
        if (questionList != null && questionList.size() > 0) {
            HashMap<Integer, Integer> collectResultHashMap = new HashMap<Integer, Integer>();
            if (checkResultBaseEntry.getData() != null && checkResultBaseEntry.getData().size() > 0) {
                for (CollectResult collectResult : checkResultBaseEntry.getData()) {
                    // If the server returns two results for one question, the later one wins in
                    // the map.
                    collectResultHashMap.put(collectResult.getQuestionId(), collectResult.getResult());
                }
            }
            for (Question q : questionList) {
                // The uid is stored as a string by concatenation with an empty string.
                q.setUid(AssistModule.INSTANCE.getUserState().getUserId() + "");
                if (null != collectResultHashMap.get(q.getQuestionId())) {
                    q.setCollectResult(collectResultHashMap.get(q.getQuestionId()));
                } else {
                    // -1 marks a question for which the server returned no collect result.
                    q.setCollectResult(-1);
                }
            }
            for (Question question : questionList) {
                question.save();
            }
        } else {
            // An empty or null response yields null, so callers such as getQuestion must check for
            // it.
            questionList = null;
        }
        return questionList;
    }

    /**
     * Returns the server's list with entries whose serial id is empty removed; the result may be
     * null or empty.
     */
    private static List<LastSerialId> loadLastSerialIds(List<Integer> itemIds) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        BaseEntry<List<LastSerialId>> baseEntry = AppClient.INSTANCE.getApi().fetchLastSerialIds(courseId, itemIds);
        baseEntry.throwExceptionIfError();
        List<LastSerialId> lastSerialIdList = baseEntry.getData();
        if (lastSerialIdList != null && lastSerialIdList.size() > 0) {
            Iterator<LastSerialId> iterator = lastSerialIdList.iterator();
            while (iterator.hasNext()) {
                LastSerialId lastSerialId = iterator.next();
                if (TextUtils.isEmpty(lastSerialId.getSerialId())) {
                    iterator.remove();
                }
            }
        }
        return lastSerialIdList;
    }

    /**
     * Looks the question up locally first; only on a miss does it download the question and then
     * its latest user answers.
     */
    public static Question getQuestion(int questionId) throws BizException {
        Question question = ExerciseDao.queryQuestion(questionId);
        if (question == null) {
            List<Integer> list = new ArrayList<>();
            list.add(questionId);
            List<Question> loaded = loadQuestions(list);
            if (loaded == null) {
                return null;
            }
            // Only one id was requested, so the first element is taken as that question.
            question = loaded.get(0);
            saveUserAnswers(list);
        }
        return question;
    }
}
