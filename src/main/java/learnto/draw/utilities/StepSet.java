package learnto.draw.utilities;

/**
 * One drawing of json1.json: its title, its main image and the names of its step images.
 */
public class StepSet {

    private String title;
    private String mainImage;
    private String[] steps;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String[] getSteps() {
        return steps;
    }

    public void setStepImages(String[] steps) {
        this.steps = steps;
    }
}
