/*
 * Parses a JSON string into a game play prediction with a time, game, probability, reason and
 * algorithm version, and formats it for logs. An absent key leaves its field at the Java default,
 * so {"predict_game":"x","reason":2} gives time 0, probability 0.0 and a null algorithm version.
 */
package app.integration.telrinex.ai.game;

import app.util.CommonUtils;
import com.transsion.telrinex.util.TelrinexLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePredictCandidateInfo {

    private long predictTime;
    private String predictGame;
    private double predictPlayProbability;
    private int reason;
    private String algorithmVersion;

    /**
     * A key that is present but holds a value of the wrong type makes its getter throw
     * JSONException, which parse turns into null.
     */
    public GamePredictCandidateInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("predict_time")) {
            this.predictTime = jsonObject.getLong("predict_time");
        }
        if (jsonObject.has("predict_game")) {
            this.predictGame = jsonObject.getString("predict_game");
        }
        if (jsonObject.has("predict_play_probability")) {
            this.predictPlayProbability = jsonObject.getDouble("predict_play_probability");
        }
        if (jsonObject.has("reason")) {
            this.reason = jsonObject.getInt("reason");
        }
        if (jsonObject.has("algorithm_version")) {
            this.algorithmVersion = jsonObject.getString("algorithm_version");
        }
    }

    public static GamePredictCandidateInfo parse(String info) {
        TelrinexLog.log("GamePredictCandidateInfo", "GamePredictCandidateInfo "+info);
        // Null, empty and malformed input all give null, so callers must check the result.
        if (null != info && !info.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                return new GamePredictCandidateInfo(jsonObject);
            } catch (JSONException e) {
                TelrinexLog.log("GamePredictCandidateInfo", "GamePredictCandidateInfo of "+e);
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = CommonUtils.newBuilderWithString("GamePredictCandidateInfo{");
        stringBuilder.append("mPredictTimeStamp=").append(this.predictTime);
        stringBuilder.append(", mPredictGame='").append(this.predictGame).append('\'');
        // These labels differ from the field names, so searches in the logs should use the labels.
        return stringBuilder.append(", mPredictPlayProbability=").append(this.predictPlayProbability).append(", mReason=").append(this.reason).append(", mAlgorithmVersion='").append(this.algorithmVersion).append('\'').append('}').toString();
    }
}
