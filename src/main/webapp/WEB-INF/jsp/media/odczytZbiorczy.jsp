<h1>Odczyt zbiorczy: ${odczytZbiorczy.obiekt.clazz} ${odczytZbiorczy.obiekt.nazwa}</h1>
<form method="get" action="${s}/odczytZbiorczy">
	<input type="hidden" name="idObiektu" value="${odczytZbiorczy.obiekt.id}"/>
	Obiekty: <c:forEach items="${['wspolnota','osiedle','budynek','klatka','lokal']}" var="k">
		<label><input type="checkbox" name="klasyObiektow" value="${k}" ${odczytZbiorczy.klasyObiektow.contains(k) ? 'checked' : ''}/>${k}</label></c:forEach>
	Instalacje: <c:forEach items="${instalacje}" var="i">
		<label><input type="checkbox" name="symboleInstalacji" value="${i.symbol}" ${odczytZbiorczy.symboleInstalacji.contains(i.symbol) ? 'checked' : ''}/>${i.symbol}</label></c:forEach>
	<input type="submit" value="Pokaż"/>
</form>
<form:form modelAttribute="odczytZbiorczy" action="${s}/odczytZbiorczy">
	<form:errors path="*" element="div"/>
	<c:forEach items="${odczytZbiorczy.klasyObiektow}" var="k"><input type="hidden" name="klasyObiektow" value="${k}"/></c:forEach>
	<c:forEach items="${odczytZbiorczy.symboleInstalacji}" var="i"><input type="hidden" name="symboleInstalacji" value="${i}"/></c:forEach>
	<p>Data domyślna <form:input path="domyslnaData"/> Uwagi <form:input path="domyslneUwagi"/></p>
	<table border="1">
		<tr><th>Obiekt</th><th>Instalacja</th><th>Licznik</th><th>Ostatni odczyt</th><th>Data</th><th>Stan</th><th>Zużycie</th></tr>
		<c:forEach items="${odczytZbiorczy.odczyty}" var="o" varStatus="st">
			<c:set var="l" value="${o.licznik}"/>
			<c:if test="${odczytZbiorczy.klasyObiektow.contains(l.obiekt.clazz) and odczytZbiorczy.symboleInstalacji.contains(l.instalacja.symbol)}">
				<tr><td>${l.obiekt.clazz} ${l.obiekt.nazwa}</td><td>${l.instalacja.symbol}</td>
					<td><a href="${s}/${l.obiekt.clazz}/${l.obiekt.id}/liczniki/${l.id}">${l.numer}</a></td>
					<td><fmt:formatDate value="${l.ostatniOdczyt.data}" pattern="yyyy-MM-dd"/> ${l.stan}</td>
					<td><form:input path="odczyty[${st.index}].data" size="10"/> <form:errors path="odczyty[${st.index}].data"/></td>
					<td><form:input path="odczyty[${st.index}].stan" size="10"/> <form:errors path="odczyty[${st.index}].stan"/></td>
					<td><form:input path="odczyty[${st.index}].zuzycie" size="10"/> <form:errors path="odczyty[${st.index}].zuzycie"/></td></tr>
			</c:if>
		</c:forEach>
	</table>
	<input type="submit" value="Zapisz odczyty"/>
</form:form>
<p><a href="${s}/${odczytZbiorczy.obiekt.clazz}/${odczytZbiorczy.obiekt.id}/liczniki">Liczniki obiektu</a></p>
