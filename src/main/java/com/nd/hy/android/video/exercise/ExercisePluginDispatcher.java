/*
 * Relays exercise events to plugin extensions, with one dispatcher per key in a static registry.
 * Each event looks up the plugin registered under the same key with PluginManager, then calls
 * every extension that implements the matching listener interface. The dispatcher implements those
 * same interfaces, so it can be passed wherever a mode, exercise, enter-question or question-pick
 * listener is expected.
 */
package com.nd.hy.android.video.exercise;

import com.nd.hy.android.plugin.frame.PluginWrapper;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.PluginExtensionSet;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.video.exercise.listener.OnEnterQuestionListener;
import com.nd.hy.android.video.exercise.listener.OnQuestionPickListener;
import com.nd.hy.android.video.exercise.listener.OnExerciseListener;
import com.nd.hy.android.video.exercise.mode.ExerciseMode;
import com.nd.hy.android.video.exercise.mode.VideoQuestion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExercisePluginDispatcher implements ExerciseModeSource.ModeListener, OnExerciseListener, OnEnterQuestionListener, OnQuestionPickListener
{

    private static final String TAG = ExercisePluginDispatcher.class.getSimpleName();

    private String key;

    private static Map<String, ExercisePluginDispatcher> instances = new HashMap<>();

    /**
     * Does nothing when the key is already registered, so repeated calls keep the first instance.
     */
    public static void register(String key)
    {
        if (!instances.containsKey(key))
        {
            instances.put(key, new ExercisePluginDispatcher(key));
        }
    }

    /**
     * Returns null for a key that register has not been called with.
     */
    public static ExercisePluginDispatcher getInstance(String key)
    {
        return instances.get(key);
    }

    private ExercisePluginDispatcher(String key)
    {
        this.key = key;
    }

    // Extensions of the plugin registered under this key, or null if there are none
    private List<PluginExtension> getPlugins()
    {
        // The lookup runs on every event, so the result reflects the plugin registered at the time
        // of the call.
        PluginWrapper pluginWrapper = PluginManager.getInstance().getPlugin(key);

        if (pluginWrapper != null)
        {
            PluginExtensionSet pluginExtensionSet = pluginWrapper.getExtensionSet();
            if (pluginExtensionSet != null)
            {
                List<PluginExtension> extensions = pluginExtensionSet.getExtensions();
                return extensions;
            }
        }
        return null;
    }

    /**
     * Stops at the first extension that returns true, and later extensions are not asked. With no
     * plugin, or no extension that handles it, the result is false.
     */
    @Override
    public boolean onEnterQuestion(VideoQuestion question, boolean allAnswered)
    {
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null)
        {
            for (PluginExtension extension : plugins)
            {
                if (extension instanceof OnEnterQuestionListener && ((OnEnterQuestionListener) extension).onEnterQuestion(question, allAnswered))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike onEnterQuestion, every matching extension is called and none can stop the others.
     */
    @Override
    public void onQuestionPick(VideoQuestion question, int rightAnswer, int answer)
    {
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null)
        {
            for (PluginExtension extension : plugins)
            {
                if (extension instanceof OnQuestionPickListener)
                {
                    ((OnQuestionPickListener) extension).onQuestionPick(question, rightAnswer, answer);
                }
            }
        }
    }

    /**
     * Forwards to each OnExerciseListener extension in list order. When no plugin or extension set
     * is found, nothing is called.
     */
    @Override
    public void onStartExercise(VideoQuestion question, Mode mode)
    {
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null)
        {
            for (PluginExtension extension : plugins)
            {
                if (extension instanceof OnExerciseListener)
                {
                    ((OnExerciseListener) extension).onStartExercise(question, mode);
                }
            }
        }
    }

    /**
     * Same broadcast as onStartExercise, passing only the question.
     */
    @Override
    public void onStopExercise(VideoQuestion question)
    {
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null)
        {
            for (PluginExtension extension : plugins)
            {
                if (extension instanceof OnExerciseListener)
                {
                    ((OnExerciseListener) extension).onStopExercise(question);
                }
            }
        }
    }

    /**
     * Forwards each mode change to every extension that is itself a ModeListener.
     */
    @Override
    public void onModeChanged(ExerciseMode mode)
    {
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null)
        {
            for (PluginExtension extension : plugins)
            {
                if (extension instanceof ExerciseModeSource.ModeListener)
                {
                    ((ExerciseModeSource.ModeListener) extension).onModeChanged(mode);
                }
            }
        }
    }
}
