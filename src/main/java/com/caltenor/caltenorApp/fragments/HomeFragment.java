/*
 * Home screen that loads the catalogue filters and a carousel of cover images, and opens the
 * filter picker from a menu. On the first onStart it requests the filters; the reply fills the
 * level, set, subject and grade lists and allFiltros, then, if no covers are loaded yet, requests
 * the news sets. descargaNovedades marks that second request, so onResponse knows which reply it
 * has; the news reply fills portadasImages and sets up the CarouselPagerAdapter on the pager. Menu
 * buttons pass the shared lists to a pickerFiltro dialog, and its result opens an
 * AllSeriesFragment that receives the same list objects. During a swipe the inner adapter grows
 * one page and shrinks the next.
 */
package com.caltenor.caltenorApp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltenor.caltenorApp.R;
import com.caltenor.caltenorApp.activities.MainActivity;
import com.caltenor.caltenorApp.filtro.pickerFiltro;
import com.caltenor.caltenorApp.filtro.pickerFiltroResultListener;
import com.caltenor.caltenorApp.misc.DatoAux;
import com.caltenor.caltenorApp.misc.Filtro;
import com.caltenor.caltenorApp.misc.PortadasCarouselLinearLayout;
import com.caltenor.caltenorApp.misc.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends HttpRequestFragment implements pickerFiltroResultListener {

    /**
     * Filled by ButterKnife.bind in onCreateView through HomeFragment_ViewBinding.
     */
    @BindColor(R.color.category_1) public int category1;
    @BindColor(R.color.category_2) public int category2;
    @BindColor(R.color.category_3) public int category3;
    @BindColor(R.color.category_4) public int category4;
    @BindColor(R.color.category_5) public int category5;
    @BindColor(R.color.category_6) public int category6;
    @BindColor(R.color.category_7) public int category7;
    @BindColor(R.color.rojo_richmond)
    public int richmondRed;


    private MainActivity mainActivity;

    public ViewPager pager;

    /**
     * Restricts the filter request to the first onStart; later starts keep the data already loaded
     * in this retained instance.
     */
    private boolean firstTime = true;

    /**
     * Filled by the filter reply and passed by reference to both the picker and AllSeriesFragment.
     */
    private ArrayList<Filtro> nivelesFiltros;
    private ArrayList<Filtro> seriesFiltros;
    private ArrayList<Filtro> materiasFiltros;
    private ArrayList<Filtro> gradosFiltros;

    private ArrayList<Filtro> gradosFiltrosOri;
    private ArrayList<Filtro> seriesFiltrosOri;


    /**
     * Cover id and image URL pairs from the news reply; while it is empty, the filter reply chains
     * a news request.
     */
    private ArrayList<DatoAux> portadasImages;

    public CarouselPagerAdapter carouselAdapter;

    /**
     * True only while the news request is outstanding, so its reply takes the carousel branch of
     * onResponse.
     */
    private boolean descargaNovedades = false;

    /**
     * Keyed NIVELES, SERIES, MATERIAS and GRADOS by the filter reply, then replaced by each picker
     * result.
     */
    HashMap<String, List<Filtro>> allFiltros = new HashMap<String, List<Filtro>>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // Binds the colour fields and the menu click handlers that route to clicOpcionMenu.
        ButterKnife.bind(this, v);

        mainActivity = (MainActivity) getActivity();
        setRetainInstance(true);

        nivelesFiltros = new ArrayList<>();
        seriesFiltros = new ArrayList<>();
        materiasFiltros = new ArrayList<>();
        gradosFiltros = new ArrayList<>();

        gradosFiltrosOri = new ArrayList<>();
        seriesFiltrosOri = new ArrayList<>();

        portadasImages = new ArrayList<>();

        pager = v.findViewById(R.id.myviewpager);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // negative margin so the neighbouring covers show beside the current one
        int pixels = -(metrics.widthPixels / 4 * 2);


        // Example: a screen 1080 pixels wide gives 1080 / 4 * 2 = 540, so the margin is -540; the
        // division truncates before the doubling.
        pager.setPageMargin(pixels);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.configTitle("", getResources().getColor(R.color.menu_texto), false, false, true);

        // The region id is only logged, with a different tag when it is "0".
        String idRegion=UserData.getId();
        Log.i("Region Inicio:",idRegion);
        if(idRegion.equals("0")){
            Log.i("Region Salvada:",idRegion);
        }else{Log.i("Region ya registrada:",idRegion);}


    }

    @OnClick({R.id.main_menu_option_0, R.id.main_menu_option_1, R.id.main_menu_option_2, R.id.main_menu_option_3, R.id.main_menu_option_4, R.id.main_menu_option_5})
    public void clicOpcionMenu(FrameLayout optionBtn) {
        switch (optionBtn.getId()) {
            // Menu buttons 1 to 4 map to catalogue ids 0 to 3 and button 5 opens the picker with
            // no group expanded. Option 0 falls into the default case and opens nothing.
            case R.id.main_menu_option_1:
                abreFiltro(0);
                break;
            case R.id.main_menu_option_2:
                abreFiltro(1);
                break;
            case R.id.main_menu_option_3:
                abreFiltro(2);
                break;
            case R.id.main_menu_option_4:
                abreFiltro(3);
                break;
            case R.id.main_menu_option_5:
                abreFiltro(-1);
                break;
            default:
                break;
        }
    }

    /**
     * Registers this fragment as the result listener, so onPickerFiltroResult receives the
     * selection; catalog_id is passed through unchanged, including -1 from option 5.
     */
    public void abreFiltro(int catalog_id) {
        pickerFiltro pickerFiltro = com.caltenor.caltenorApp.filtro.pickerFiltro.newInstance("Selecciona una lista:",
                0, allFiltros, nivelesFiltros, seriesFiltros,
                materiasFiltros, gradosFiltros, seriesFiltrosOri, gradosFiltrosOri, catalog_id);
        pickerFiltro.setDialogResultListener(this);
        pickerFiltro.show(getChildFragmentManager(), "");
    }

    @Override
    public void onPickerFiltroResult(HashMap<String, List<Filtro>> filtros) {
        Log.i("REgreso", "A");

        AllSeriesFragment allSeries = new AllSeriesFragment();

        // The result is kept so the next abreFiltro call opens the picker with these selections.
        allFiltros = filtros;

        allSeries.setAllFiltros(allFiltros);
        allSeries.setNivelesFiltros(nivelesFiltros);
        allSeries.setSeriesFiltros(seriesFiltros);
        allSeries.setGradosFiltros(gradosFiltros);
        allSeries.setMateriasFiltros(materiasFiltros);

        allSeries.setGradosFiltrosOri(gradosFiltrosOri);
        allSeries.setSeriesFiltrosOri(seriesFiltrosOri);

        // AllSeriesFragment receives the same list instances that this fragment holds.
        mainActivity.addFragment(allSeries);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (firstTime) {
            // descargaNovedades is still false at this point, so the reply is handled by the
            // filter branch of onResponse.
            makeGetHttpRequest("http://catalog-api.example/api/v1/filters/", new HashMap<>());
        }

        firstTime = false;
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        if (getActivity() == null)
            return;

        if (descargaNovedades) {
            // The flag is cleared before parsing, so any later reply goes back to the filter
            // branch.
            descargaNovedades = false;
            // Expects "response" to be an array whose items each hold a "news_sets" array; each
            // set_image path is prefixed with the API host to form a full URL.
            List<Map<String, Object>> seriesList = (List<Map<String, Object>>) response.get("response");

            for (Map<String, Object> serie : seriesList) {
                List<Map<String, Object>> seriesMapList = (List<Map<String, Object>>) serie.get("news_sets");
                for (Map<String, Object> serieItem : seriesMapList) {

                    String titulo = (String) serieItem.get("set_name");
                    String id = String.valueOf(((Double) serieItem.get("id")).intValue());
                    String img_path = "http://catalog-api.example" + serieItem.get("set_image").toString();

                    DatoAux datoAux = new DatoAux(id, img_path);
                    portadasImages.add(datoAux);
                }
            }

            // The adapter is created only after the covers are loaded, because getCount and
            // getItem read portadasImages; it also listens to page changes to scale pages during
            // swipes.
            carouselAdapter = new CarouselPagerAdapter(getActivity(), getChildFragmentManager());
            pager.setAdapter(carouselAdapter);
            pager.addOnPageChangeListener(carouselAdapter);
            // Keeps up to three pages on each side alive, so getRootView can find the neighbouring
            // page's fragment by its tag.
            pager.setOffscreenPageLimit(3);
            // Starts on page 1, which getItem builds at BIG_SCALE, so the first visible cover is
            // full size.
            pager.setCurrentItem(1);
        } else {
            List<Map<String, Object>> responseMapList = (List<Map<String, Object>>) response.get("response");
            // Each response item's entries are appended, so the lists accumulate across all items
            // in the array.
            for (Map<String, Object> responseMapItem : responseMapList) {

                List<Map<String, Object>> nivelesMapList = (List<Map<String, Object>>) responseMapItem.get("app_levels");
                for (Map<String, Object> nivelesItem : nivelesMapList) {

                    String titulo = (String) nivelesItem.get("level_name");
                    String id = String.valueOf(((Double) nivelesItem.get("id")).intValue());
                    // Each Filtro gets a type label matching its list, the truncated numeric id,
                    // the name and "NO".
                    Filtro filtro = new Filtro("NIVEL", id, titulo, "NO");
                    nivelesFiltros.add(filtro);
                }

                List<Map<String, Object>> seriesMapList = (List<Map<String, Object>>) responseMapItem.get("app_sets");
                for (Map<String, Object> serieItem : seriesMapList) {

                    String titulo = (String) serieItem.get("set_name");
                    String id = String.valueOf(((Double) serieItem.get("id")).intValue());
                    Filtro filtro = new Filtro("SERIES", id, titulo, "NO");
                    seriesFiltros.add(filtro);
                }

                List<Map<String, Object>> materiasMapList = (List<Map<String, Object>>) responseMapItem.get("app_subjects");
                for (Map<String, Object> materiaItem : materiasMapList) {
                    String titulo = (String) materiaItem.get("subject_name");
                    String id = String.valueOf(((Double) materiaItem.get("id")).intValue());
                    Filtro filtro = new Filtro("MATERIAS", id, titulo, "NO");
                    materiasFiltros.add(filtro);
                }

                List<Map<String, Object>> gradosMapList = (List<Map<String, Object>>) responseMapItem.get("app_grades");
                for (Map<String, Object> gradoItem : gradosMapList) {
                    String titulo = (String) gradoItem.get("grade_name");
                    String id = String.valueOf(((Double) gradoItem.get("id")).intValue());
                    Filtro filtro = new Filtro("GRADOS", id, titulo, "NO");
                    gradosFiltros.add(filtro);
                }

            }

            // These are reference assignments, so each Ori list is the same object as its working
            // list, and a change to one shows in the other.
            seriesFiltrosOri = seriesFiltros;
            gradosFiltrosOri = gradosFiltros;

            allFiltros.put("NIVELES", nivelesFiltros);
            allFiltros.put("SERIES", seriesFiltros);
            allFiltros.put("MATERIAS", materiasFiltros);
            allFiltros.put("GRADOS", gradosFiltros);

            // The news request is chained from the filter reply only when no covers are loaded
            // yet.
            if (portadasImages.size() == 0) {
                descargaNovedades = true;
                Log.d("Descargo", "Novedades");
                makeGetHttpRequest("http://catalog-api.example/api/v1/news/", new HashMap<>());
            }
        }

    }

    /**
     * Inner, non-static class so that it can read portadasImages and pager from the enclosing
     * fragment.
     */
    public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Scale of the centred cover; the other covers use SMALL_SCALE.
         */
        public static final float BIG_SCALE = 1.0f;
        /**
         * The span between the two scales, so the two interpolations meet.
         */
        public static final float DIFF_SCALE = BIG_SCALE - CarouselPagerAdapter.SMALL_SCALE;
        /**
         * Referring to this constant by qualified name lets DIFF_SCALE, declared above it, use it;
         * both are compile-time constants, so DIFF_SCALE is 1.0 - 0.6 = 0.4.
         */
        public static final float SMALL_SCALE = 0.6f;

        private FragmentManager fragmentManager;
        /**
         * Written in getItem and passed to the new page, so it only affects pages when they are
         * first built.
         */
        private float scale;

        public CarouselPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {

            try {
                // Page 1 is built at full size to match setCurrentItem(1); every other page starts
                // small.
                if (position == 1) {
                    scale = BIG_SCALE;
                } else {
                    scale = SMALL_SCALE;
                }
                // position is always below getCount, which is portadasImages.size(), so the modulo
                // leaves it unchanged.
                position = position % portadasImages.size();
            } catch (Exception e) {
                e.printStackTrace();
            }

            DatoAux datoAux = portadasImages.get(position);

            return PortadaItemFragment.newInstance(getActivity().getApplicationContext(), scale, datoAux.getDescripcion(), datoAux.getId());
        }

        @Override
        public int getCount() {
            return portadasImages.size();
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Interpolates linearly between the two scales, e.g. an offset of 0.25 gives the
            // current page 1.0 - 0.4 * 0.25 = 0.9 and the next page 0.6 + 0.1 = 0.7; the two
            // always add up to 1.6.
            if (positionOffset >= 0f && positionOffset <= 1f) {

                // On the last page there is no page at position + 1, so the lookup throws; the
                // exception is caught and printed, and the scales stay as they are.
                try {
                    PortadasCarouselLinearLayout cur = getRootView(position);
                    PortadasCarouselLinearLayout next = getRootView(position + 1);

                    cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
                    next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        private PortadasCarouselLinearLayout getRootView(int position) {
            // Finds the pager's page fragment by its tag, then finds the root_container view
            // inside that page.
            return fragmentManager.findFragmentByTag(this.getFragmentTag(position)).getView().findViewById(R.id.root_container);
        }

        // tag that FragmentPagerAdapter gives to its fragments
        private String getFragmentTag(int position) {
            // For example, a pager with id N gives position 2 the tag "android:switcher:N:2".
            return "android:switcher:" + pager.getId() + ":" + position;
        }
    }

}
