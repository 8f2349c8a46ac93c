<h1>${dokument.tytul}</h1>
<form:form modelAttribute="dokument" action="${s}/dokumentBO/${empty dokument.id ? 'dodawanie' : dokument.id}">
	<form:errors path="*" element="div"/>
	<p>Numer ${dokument.numer}, data <fmt:formatDate value="${dokument.dataDokumentu}" pattern="yyyy-MM-dd"/>, rok ${rok.numer}</p>
	<table border="1">
		<tr><th>Konto</th><th>Nazwa</th><th>Wn</th><th>Ma</th></tr>
		<c:forEach items="${dokument.transakcje[0].wpisy}" var="w" varStatus="st">
			<tr>
				<td>${w.konto.numer}</td>
				<td>${w.konto.nazwa}</td>
				<td><form:input path="transakcje[0].wpisy[${st.index}].kwotaWn" size="10"/></td>
				<td><form:input path="transakcje[0].wpisy[${st.index}].kwotaMa" size="10"/></td>
			</tr>
		</c:forEach>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><c:if test="${not empty dokument.id}"><a href="${s}/wydruki/dokumentBO/${dokument.id}?format=pdf">Drukuj</a> | </c:if><a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
